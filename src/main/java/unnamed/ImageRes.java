/*
 * Loads pictures and fonts from the resource path and keeps them, with a few constant tables, in
 * public static fields for other classes to read. loadImages does the bulk load in one fixed
 * sequence. It reports progress, reads cover, character and UI pictures, builds an off-screen
 * buffer and a translucent blank tile, calls Resources.initResources, and fills the Fonts fields
 * from .ssf streams. All of those loads sit in one try block, so an IOException stops the sequence
 * and every field after the failing load stays unset. Smaller helpers build derived images from
 * pixel arrays, lazily cache one picture, and map slot type/index pairs into slotImages.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageRes {
    /**
     * Four RGB values with no alpha byte; the first and last entries are equal.
     */
    public static final int[] colorTable = new int[] { 0x2F241C, 0x5E5242, 0x594A38, 0x2F241C };
    
    /**
     * Four rows of five entries, read as animTable[row][column]; every value lies between 16 and
     * 26.
     */
    public static final byte[][] animTable = new byte[][] {
        { 20, 20, 20, 20, 20 },
        { 16, 26, 20, 18, 20 },
        { 21, 17, 18, 26, 18 },
        { 25, 16, 16, 22, 21 }
    };
    
    /**
     * Six rows of five entries with values from 0 to 4; rows 3 and 5, counting from zero, hold the
     * same values.
     */
    public static final byte[][] frameTable = new byte[][] {
        { 3, 0, 0, 2, 0 },
        { 0, 0, 3, 0, 2 },
        { 1, 4, 0, 0, 0 },
        { 0, 0, 2, 1, 2 },
        { 1, 1, 1, 1, 1 },
        { 0, 0, 2, 1, 2 }
    };
    
    /**
     * The image fields below start null and stay null until loadImages reaches the line that fills
     * them, so a load cut short by an IOException leaves the later ones null.
     */
    public static Image logoImage;
    public static Image bgTile;
    public static Image menuSelImage;
    public static Image actionImage;
    public static Image npcImage;
    public static Image manWorldImage;
    public static Image manBattleImage;
    public static Image girlWorldImage;
    public static Image girlBattleImage;
    /**
     * Built by createCanvasBuffer with Image.createImage(width, height), which gives a mutable 184
     * by 232 image that can be drawn into, unlike the pictures decoded from files.
     */
    public static Image canvasBuffer;
    /**
     * 32 by 32 tile of translucent black from createBlankImage, or null if building it threw.
     */
    public static Image blankImage;
    public static Image bgLabel;
    public static Image bgLine;
    public static Image bgBtn;
    public static Image bgBag;
    public static Image spareImage;
    public static Image cornerMenu;
    public static Image cornerBar;
    public static Image arrowSel;
    public static Image arrowLabel;
    public static Image scrollImage;
    public static Image bgLabelIcon;
    public static Image iconActor;
    public static Image iconSpells;
    public static Image iconSkills;
    public static Image iconSociality;
    public static Image iconHotkey;
    public static Image iconTeam;
    public static Image iconConsign;
    public static Image iconGuild;
    public static Image iconMap;
    public static Image iconSet;
    public static Image iconShop;
    public static Image iconCharge;
    public static Image iconHp;
    public static Image iconMp;
    public static Image iconAttack;
    public static Image iconEscape;
    public static Image spareIcon;
    public static Image questClassImage;
    public static Image questOkImage;
    public static Image realMoneyImage;
    public static Image minusImage;
    public static Image attachImage;
    public static Image mailUnreadImage;
    public static Image mailReadImage;
    public static Image flagOlImage;
    public static Image flagCaptainImage;
    public static Image flagBuffeImage;
    public static Image statusImage;
    /**
     * Three coin pictures, filled by loadImages from m_gold, m_silver and m_copper at indexes 0, 1
     * and 2.
     */
    public static Image[] moneyImages;
    public static Image mapCityImage;
    public static Image mapFieldImage;
    public static Image mapArrowImage;
    public static Image mail2Image;
    public static Image mail1Image;
    public static Image mapHotkeyImage;
    public static Image keyBuffeImage;
    public static Image uibagImage;
    public static Image mapBackground;
    /**
     * getSlotImage reads indexes 0 to 7 of this array, so it must hold at least eight images
     * before that method is called.
     */
    public static Image[] slotImages;
    /**
     * Three pictures, indexes 0 to 2 filled from quest1 to quest3 by loadImages.
     */
    public static Image[] questImages;
    public static Image[] spareImages;
    /**
     * Cache for loadMarImage: read on the first successful call and then returned as is.
     */
    private static Image marImage;
    /**
     * Assigned only as the last statement of the try block in loadImages, so it stays null when
     * any earlier load throws an IOException.
     */
    public static byte[] versionBytes;
    
    public static boolean loaded = false;

    /**
     * Only IOException is caught, and the loads run in a fixed order: canvasBuffer and blankImage
     * exist before Resources.initResources runs and before any font is read. Other exceptions are
     * not caught here and pass to the caller.
     */
    public static final void loadImages(Class main) {
        try {
            // Progress is reported before any resource is opened.
            Loader.setProgress(2, (byte) 1);
            
            logoImage = Image.createImage(main.getResourceAsStream("/img/cover/logo.png"));
            // This image goes through loadAlphaImage, which reads by path and returns null rather
            // than throwing, so a failure here does not stop the loads that follow.
            menuSelImage = loadAlphaImage("/img/cover/menu_sel.png");
            
            actionImage = Image.createImage(main.getResourceAsStream("/img/animal/action.png"));
            npcImage = Image.createImage(main.getResourceAsStream("/img/animal/npc.png"));
            manWorldImage = Image.createImage(main.getResourceAsStream("/img/animal/man_world.png"));
            manBattleImage = Image.createImage(main.getResourceAsStream("/img/animal/man_battle.png"));
            girlWorldImage = Image.createImage(main.getResourceAsStream("/img/animal/girl_world.png"));
            girlBattleImage = Image.createImage(main.getResourceAsStream("/img/animal/girl_battle.png"));
            
            createCanvasBuffer();
            
            blankImage = createBlankImage(32, 32);
            Resources.initResources();
            // Each Font reads its data from a DataInputStream over its own .ssf resource; a read
            // error raises IOException and skips every font and image after it.
            Fonts.titleFont = new Font(new DataInputStream(main.getResourceAsStream("/font/titles.ssf")));
            Fonts.inferiorFont = new Font(new DataInputStream(main.getResourceAsStream("/font/q_inferior.ssf")));
            Fonts.normalFont = new Font(new DataInputStream(main.getResourceAsStream("/font/q_normal.ssf")));
            Fonts.excellentFont = new Font(new DataInputStream(main.getResourceAsStream("/font/q_excellent.ssf")));
            Fonts.advancedFont = new Font(new DataInputStream(main.getResourceAsStream("/font/q_advanced.ssf")));
            Fonts.epicFont = new Font(new DataInputStream(main.getResourceAsStream("/font/q_epic.ssf")));
            Fonts.blueFont = new Font(new DataInputStream(main.getResourceAsStream("/font/text_blue.ssf")));
            Fonts.brownFont = new Font(new DataInputStream(main.getResourceAsStream("/font/text_brown.ssf")));
            Fonts.grayFont = new Font(new DataInputStream(main.getResourceAsStream("/font/text_gray.ssf")));
            Fonts.greenFont = new Font(new DataInputStream(main.getResourceAsStream("/font/text_green.ssf")));
            Fonts.orangeFont = new Font(new DataInputStream(main.getResourceAsStream("/font/text_orange.ssf")));
            Fonts.purpleFont = new Font(new DataInputStream(main.getResourceAsStream("/font/text_purple.ssf")));
            Fonts.redFont = new Font(new DataInputStream(main.getResourceAsStream("/font/text_red.ssf")));
            Fonts.whiteFont = new Font(new DataInputStream(main.getResourceAsStream("/font/text_white.ssf")));
            Fonts.yellowFont = new Font(new DataInputStream(main.getResourceAsStream("/font/text_yellow.ssf")));
            Fonts.smallFont = new Font(new DataInputStream(main.getResourceAsStream("/font/word_small.ssf")));
            
            bgLabel = Image.createImage(main.getResourceAsStream("/img/ui/bg_label.png"));
            bgLine = Image.createImage(main.getResourceAsStream("/img/ui/bg_line.png"));
            bgBtn = Image.createImage(main.getResourceAsStream("/img/ui/bg_btn.png"));
            bgBag = Image.createImage(main.getResourceAsStream("/img/ui/bg_bag.png"));
            cornerMenu = Image.createImage(main.getResourceAsStream("/img/ui/corner_menu.png"));
            cornerBar = Image.createImage(main.getResourceAsStream("/img/ui/corner_bar.png"));
            arrowSel = Image.createImage(main.getResourceAsStream("/img/ui/arrow_sel.png"));
            arrowLabel = Image.createImage(main.getResourceAsStream("/img/ui/arrow_label.png"));
            scrollImage = Image.createImage(main.getResourceAsStream("/img/ui/scroll.png"));
            bgLabelIcon = Image.createImage(main.getResourceAsStream("/img/ui/bg_label_icon.png"));
            
            iconActor = Image.createImage(main.getResourceAsStream("/img/ui/icon_actor.png"));
            iconSpells = Image.createImage(main.getResourceAsStream("/img/ui/icon_spells.png"));
            iconSkills = Image.createImage(main.getResourceAsStream("/img/ui/icon_skills.png"));
            iconSociality = Image.createImage(main.getResourceAsStream("/img/ui/icon_sociality.png"));
            iconHotkey = Image.createImage(main.getResourceAsStream("/img/ui/icon_hotkey.png"));
            iconTeam = Image.createImage(main.getResourceAsStream("/img/ui/icon_team.png"));
            iconConsign = Image.createImage(main.getResourceAsStream("/img/ui/icon_consign.png"));
            iconGuild = Image.createImage(main.getResourceAsStream("/img/ui/icon_guild.png"));
            iconMap = Image.createImage(main.getResourceAsStream("/img/ui/icon_map.png"));
            iconSet = Image.createImage(main.getResourceAsStream("/img/ui/icon_set.png"));
            iconShop = Image.createImage(main.getResourceAsStream("/img/ui/icon_shop.png"));
            iconCharge = Image.createImage(main.getResourceAsStream("/img/ui/icon_charge.png"));
            iconHp = Image.createImage(main.getResourceAsStream("/img/ui/icon_hp.png"));
            iconMp = Image.createImage(main.getResourceAsStream("/img/ui/icon_mp.png"));
            iconAttack = Image.createImage(main.getResourceAsStream("/img/ui/icon_attack.png"));
            iconEscape = Image.createImage(main.getResourceAsStream("/img/ui/icon_escape.png"));
            
            questClassImage = Image.createImage(main.getResourceAsStream("/img/ui/quest_class.png"));
            questOkImage = Image.createImage(main.getResourceAsStream("/img/ui/quest_ok.png"));
            
            moneyImages = new Image[3];
            moneyImages[0] = Image.createImage(main.getResourceAsStream("/img/ui/m_gold.png"));
            moneyImages[1] = Image.createImage(main.getResourceAsStream("/img/ui/m_silver.png"));
            moneyImages[2] = Image.createImage(main.getResourceAsStream("/img/ui/m_copper.png"));
            realMoneyImage = Image.createImage(main.getResourceAsStream("/img/ui/realmoney.png"));
            
            Image.createImage(main.getResourceAsStream("/img/ui/+.png"));
            minusImage = Image.createImage(main.getResourceAsStream("/img/ui/-.png"));
            
            attachImage = Image.createImage(main.getResourceAsStream("/img/ui/mailadjunct.png"));
            mailUnreadImage = Image.createImage(main.getResourceAsStream("/img/ui/mailunread.png"));
            mailReadImage = Image.createImage(main.getResourceAsStream("/img/ui/mailread.png"));
            
            flagOlImage = Image.createImage(main.getResourceAsStream("/img/ui/flag_ol.png"));
            flagCaptainImage = Image.createImage(main.getResourceAsStream("/img/ui/flag_captain.png"));
            flagBuffeImage = Image.createImage(main.getResourceAsStream("/img/ui/flag_buffe.png"));
            
            statusImage = Image.createImage(main.getResourceAsStream("/img/game/status.png"));
            
            questImages = new Image[3];
            questImages[0] = Image.createImage(main.getResourceAsStream("/img/game/quest1.png"));
            questImages[1] = Image.createImage(main.getResourceAsStream("/img/game/quest2.png"));
            questImages[2] = Image.createImage(main.getResourceAsStream("/img/game/quest3.png"));
                   
            mapCityImage = Image.createImage(main.getResourceAsStream("/img/game/map_city.png"));
            mapFieldImage = Image.createImage(main.getResourceAsStream("/img/game/map_field.png"));
            mapArrowImage = Image.createImage(main.getResourceAsStream("/img/game/map_arrow.png"));

            mail2Image = Image.createImage(main.getResourceAsStream("/img/game/mail2.png"));
            mail1Image = Image.createImage(main.getResourceAsStream("/img/game/mail1.png"));
            mapHotkeyImage = Image.createImage(main.getResourceAsStream("/img/game/maphotkey.png"));
            keyBuffeImage = Image.createImage(main.getResourceAsStream("/img/game/key_buffe.png"));
            uibagImage = Image.createImage(main.getResourceAsStream("/img/game/uibag.png"));
            
            // Reached only when every load above has succeeded.
            versionBytes = new byte[] { 2 };
        } catch (IOException e) {
            // The failure is only printed; callers learn of it only through fields left null.
            e.printStackTrace();
        }
    }
    
    /**
     * Each call allocates a new mutable image and replaces any earlier buffer.
     */
    private static final void createCanvasBuffer() {
        canvasBuffer = Image.createImage(184, 232);
    }

    /**
     * The int array starts zeroed, so adding 0x65000000 leaves every pixel at exactly 0x65000000:
     * black with alpha 0x65. createRGBImage with processAlpha true keeps that alpha. Any
     * Exception, such as createRGBImage rejecting a width or height of zero, is printed and turned
     * into a null return.
     */
    private static Image createBlankImage(int width, int height) {
        try {
            int[] pixels = new int[width * height];
            int i = 0;
            int len = pixels.length;
            
            // fill with a translucent black
            while (i < len) {
                pixels[i] = pixels[i] + 0x65000000;
                ++i;
            }
            
            return Image.createRGBImage(pixels, width, height, true);
        } catch (Exception e) {
            System.out.println("create Alpha Image fail!!");
            return null;
        }
    }

    /**
     * Every call returns the same cached picture whatever the index, reading it only on the first
     * call. A read failure prints the trace and returns null; the cache stays null, so the next
     * call tries the read again.
     */
    public static final Image loadMarImage(Class main, byte index) {
        try {
            if (marImage == null) {
                marImage = Image.createImage(main.getResourceAsStream("/img/animal/mar.png"));
            }
            return marImage;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the image at path, copies its pixels as ARGB, adds 0x66000000 to each and rebuilds an
     * image with alpha processing on. For example, a pixel 0x00112233 becomes 0x66112233. Any
     * Exception prints a message and gives null.
     */
    private static Image loadAlphaImage(String path) {
        try {
            Image img = Image.createImage(path);
            int[] pixels = new int[img.getWidth() * img.getHeight()];
            // A scan length equal to the width packs the rows back to back in the array, one pixel
            // per entry.
            img.getRGB(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
            int i = 0;
            int len = pixels.length;
            
            // add 0x66 to the alpha byte of every pixel
            while (i < len) {
                // The addition changes only the top byte, as long as the existing alpha plus 0x66
                // does not carry past 32 bits.
                pixels[i] = pixels[i] + 0x66000000;
                ++i;
            }
            
            return Image.createRGBImage(pixels, img.getWidth(), img.getHeight(), true);
        } catch (Exception e) {
            System.out.println("create Alpha Image fail!!");
            return null;
        }
    }

    /**
     * Returns the same path for every index.
     */
    public static final String getMarDataPath(byte index) {
        return "/data/mar.dat";
    }

    /**
     * Maps type 1 to 4 and index 1 or 2 to slotImages[(type - 1) * 2 + index - 1]; for example,
     * type 3 with index 2 gives slotImages[5]. Any other type, or an index other than 1 or 2,
     * leaves the switch and falls back to slotImages[0].
     */
    public static final Image getSlotImage(byte type, byte index) {
        switch (type) {
        case 1:
            switch (index) {
            case 1:
                return slotImages[0];
            case 2:
                return slotImages[1];
            }
            break;
        case 2:
            switch (index) {
            case 1:
                return slotImages[2];
            case 2:
                return slotImages[3];
            }
            break;
        case 3:
            switch (index) {
            case 1:
                return slotImages[4];
            case 2:
                return slotImages[5];
            }
            break;
        case 4:
            switch (index) {
            case 1:
                return slotImages[6];
            case 2:
                return slotImages[7];
            }
            break;
        }
        
        // Fallback for every type/index pair not matched above.
        return slotImages[0];
    }
}
