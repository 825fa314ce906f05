package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen for exchanging Lemon Coins for WOD Coins at the current exchange rate.
 */
public final class CoinExchangeScreen extends BaseScreen
{
    /** Line height for layout. */
    private int lineHeight;

    /** Currently focused field index (0-2). */
    private byte selectedField;

    /**
     * The three entered WOD Coin parts; the total is
     * values[0] * 10000 + values[1] * 100 + values[2].
     */
    private int[] values;

    /** Input field for editing the focused value. */
    private TextInput input = null;

    /**
     * Creates a new CoinExchangeScreen.
     * @param canvas the parent GameCanvas
     */
    public CoinExchangeScreen(GameCanvas canvas)
    {
        super(canvas);
        lineHeight = Fonts.yellowFont.height + Fonts.yellowFont.spacing;
        selectedField = 0;
        values = new int[]{ 0, 0, 0 };
        updateInput();
    }

    /**
     * Recreates the TextInput for the currently selected field,
     * pre-filled with the stored value.
     */
    private void updateInput()
    {
        // A zero value opens an empty field rather than showing "0". The field count and width
        // argument differ only for field 0.
        switch (selectedField)
        {
            case 0:
                if (values[0] > 0) {
                    input = new TextInput(Fonts.whiteFont, String.valueOf(values[0]), 5, (byte) 1);
                } else {
                    input = new TextInput(Fonts.whiteFont, "", 5, (byte) 1);
                }
                break;
            case 1:
                if (values[1] > 0) {
                    input = new TextInput(Fonts.whiteFont, String.valueOf(values[1]), 2, (byte) 1);
                } else {
                    input = new TextInput(Fonts.whiteFont, "", 2, (byte) 1);
                }
                break;
            case 2:
                if (values[2] > 0) {
                    input = new TextInput(Fonts.whiteFont, String.valueOf(values[2]), 2, (byte) 1);
                } else {
                    input = new TextInput(Fonts.whiteFont, "", 2, (byte) 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Renders the coin exchange UI:
     * balances, exchange rate, 3 numeric input boxes with coin icons,
     * and the cost calculation.
     * @param graphics the graphics context
     */
    public final void paint(Graphics graphics)
    {
        int width, height, iconH;

        // Draw the screen header
        canvas.drawFrame(graphics, (byte) 9, (byte) 1);

        int y = 0;
        y += GameCanvas.getHeaderHeight();
        y += 5;

        // Lemon Coin balance
        Fonts.whiteFont.drawString(graphics, "Lemon Coin: ", 5, y, Graphics.LEFT);
        Fonts.yellowFont.drawString(graphics, String.valueOf(GameState.player.data.lemonCoin), 5 + Fonts.whiteFont.charsWidth("Lemon Coin: ".toCharArray()), y, Graphics.LEFT);
        y += lineHeight;

        // WOD Coin balance
        Fonts.whiteFont.drawString(graphics, "WOD Coin: ", 5, y, Graphics.LEFT);
        GameCanvas.drawMoney(graphics, 5 + Fonts.whiteFont.charsWidth("WOD Coin: ".toCharArray()), y, GameState.player.data.wodCoin);
        y += lineHeight;

        // Exchange rate
        width = Fonts.whiteFont.drawString(graphics, "Exchange Rate: 1 Lemon Coin = ", 5, y, Graphics.LEFT);
        GameCanvas.drawMoney(graphics, 5 + width, y, GameState.exchangeRate);
        // The rate line advances by the coin icon height, not by lineHeight.
        y += ImageRes.moneyImages[0].getHeight();

        // Prompt
        y = Fonts.whiteFont.drawWrapped(graphics, "Please input Wod Coin: ", 5, y, 166, Graphics.LEFT);

        // 3 denomination input fields with coin icons
        iconH = ImageRes.moneyImages[0].getHeight();
        int iconW = ImageRes.moneyImages[0].getWidth();
        int textH = Fonts.whiteFont.height;
        // The first box takes half the width left after three icons; the other two take half that.
        // For example, 16 px icons give (171 - 48) / 2 = 61, then 30.
        width = (171 - (iconW * 3)) / 2;
        height = iconH + 10;
        int fieldY = y;

        int fieldX = 0;
        if (selectedField == 0)
        {
            // Focused field: highlighted border
            fieldX = 5;
            Draw.drawFrame(graphics, ImageRes.cornerMenu, ImageRes.colorTable, 0x46537E, fieldX, fieldY, width, height);
            graphics.drawImage(ImageRes.moneyImages[0], fieldX + width, fieldY + (height - iconH) / 2, 0);
            if (input != null) {
                input.paint(graphics, fieldX + width - 4, fieldY + (height - textH) / 2, width - 4, Graphics.RIGHT);
            } else {
                Fonts.whiteFont.drawString(graphics, String.valueOf(values[0]), fieldX + width - 2, fieldY + (height - textH) / 2, Graphics.RIGHT);
            }
        }
        else
        {
            // Unfocused field: normal border color
            fieldX = 5;
            Draw.drawFrame(graphics, ImageRes.cornerMenu, ImageRes.colorTable, 0x43382A, fieldX, fieldY, width, height);
            graphics.drawImage(ImageRes.moneyImages[0], fieldX + width, fieldY + (height - iconH) / 2, 0);
            Fonts.whiteFont.drawString(graphics, String.valueOf(values[0]), fieldX + width - 2, fieldY + (height - textH) / 2, Graphics.RIGHT);
        }

        // The next box starts after the previous box and its icon.
        fieldX += (width + iconW);
        width /= 2;
        if (selectedField == 1)
        {
            Draw.drawFrame(graphics, ImageRes.cornerMenu, ImageRes.colorTable, 0x46537E, fieldX, fieldY, width, height);
            graphics.drawImage(ImageRes.moneyImages[1], fieldX + width, fieldY + (height - iconH) / 2, 0);
            if (input != null) {
                input.paint(graphics, fieldX + width - 4, fieldY + (height - textH) / 2, width - 4, Graphics.RIGHT);
            } else {
                Fonts.whiteFont.drawString(graphics, String.valueOf(values[1]), fieldX + width - 2, fieldY + (height - textH) / 2, Graphics.RIGHT);
            }
        }
        else
        {
            Draw.drawFrame(graphics, ImageRes.cornerMenu, ImageRes.colorTable, 0x43382A, fieldX, fieldY, width, height);
            graphics.drawImage(ImageRes.moneyImages[1], fieldX + width, fieldY + (height - iconH) / 2, 0);
            Fonts.whiteFont.drawString(graphics, String.valueOf(values[1]), fieldX + width - 2, fieldY + (height - textH) / 2, Graphics.RIGHT);
        }

        fieldX += (width + iconW);
        if (selectedField == 2)
        {
            Draw.drawFrame(graphics, ImageRes.cornerMenu, ImageRes.colorTable, 0x46537E, fieldX, fieldY, width, height);
            graphics.drawImage(ImageRes.moneyImages[2], fieldX + width, fieldY + (height - iconH) / 2, 0);
            if (input != null) {
                input.paint(graphics, fieldX + width - 4, fieldY + (height - textH) / 2, width - 4, Graphics.RIGHT);
            } else {
                Fonts.whiteFont.drawString(graphics, String.valueOf(values[2]), fieldX + width - 2, fieldY + (height - textH) / 2, Graphics.RIGHT);
            }
        }
        else
        {
            Draw.drawFrame(graphics, ImageRes.cornerMenu, ImageRes.colorTable, 0x43382A, fieldX, fieldY, width, height);
            graphics.drawImage(ImageRes.moneyImages[2], fieldX + width, fieldY + (height - iconH) / 2, 0);
            Fonts.whiteFont.drawString(graphics, String.valueOf(values[2]), fieldX + width - 2, fieldY + (height - textH) / 2, Graphics.RIGHT);
        }

        // Lemon Coin cost display
        width = 5;
        y = fieldY + 30;
        width += Fonts.whiteFont.drawString(graphics, "You need Lemon Coin: ", 5, y, Graphics.LEFT);
        // Integer division rounds the cost down. For example, fields 1, 2, 50 give 10250 WOD, and
        // at rate 100 that is 102 Lemon Coins.
        Fonts.yellowFont.drawString(graphics, String.valueOf(
            (values[0] * 10000 + values[1] * 100 + values[2]) / GameState.exchangeRate),
            width, y, Graphics.LEFT);

        // Right soft key clears typed text, or goes back when empty
        String rightKey = "BACK";
        // With text typed, the right soft key is labeled CLEAR instead of BACK.
        if (input != null && input.getText().length() > 0) {
            rightKey = "CLEAR";
        }
        canvas.drawSoftKeys(graphics, "EXCHANGE", rightKey, false);
    }

    /**
     * Handles keypresses: arrow navigation between fields, digit input,
     * Select to exchange, Back to close.
     * @param keyCode the key code
     */
    public final void handleKey(int keyCode)
    {
        // Delegate to the active text input
        if (input != null && input.handleKey(keyCode))
        {
            // Typed text is stored on every consumed key, so the shown cost follows typing. Text
            // that is not numeric leaves the previous value.
            if (StringUtil.isNumeric(input.getText())) {
                values[selectedField] = Integer.parseInt(input.getText().trim());
            }
            return;
        }

        if (Fonts.isMenuKey(keyCode))
        {
            // Return to main menu
            canvas.subScreen = null;
            GameState.menuState = null;
            // Replaces this screen with the main menu. The exchange input is dropped.
            canvas.subScreen = new MainMenu(canvas);
        }
        else if (Fonts.isLeft(keyCode, false))
        {
            // Move to previous field
            if (selectedField > 0)
            {
                // Leaving a field stores its text. Empty or non-numeric text becomes 0.
                if (input == null || !StringUtil.isNumeric(input.getText()))
                {
                    values[selectedField] = 0;
                }
                else
                {
                    values[selectedField] = Integer.parseInt(input.getText().trim());
                }
                selectedField -= 1;
                updateInput();
            }
        }
        else if (Fonts.isRight(keyCode, false))
        {
            // Move to next field
            if (selectedField < 2)
            {
                if (input == null || !StringUtil.isNumeric(input.getText()))
                {
                    values[selectedField] = 0;
                }
                else
                {
                    values[selectedField] = Integer.parseInt(input.getText().trim());
                }
                selectedField += 1;
                updateInput();
            }
        }
        else if (Fonts.isFire(keyCode, false))
        {
            // Attempt exchange
            if (input != null && StringUtil.isNumeric(input.getText())) {
                // Stores the focused field first, so the total includes text not yet committed by
                // moving focus.
                values[selectedField] = Integer.parseInt(input.getText().trim());
            } else {
                values[selectedField] = 0;
            }

            int wodTotal = values[0] * 10000 + values[1] * 100 + values[2];
            int lemonCost = wodTotal / GameState.exchangeRate;
            // Totals that cost less than 1 Lemon Coin never reach the server.
            if (lemonCost < 1)
            {
                canvas.dialog = new MessageBox(canvas, "PLEASE INPUT WOD COIN.", (byte) 0);
            }
            else if (lemonCost <= GameState.player.data.lemonCoin)
            {
                // Confirm the exchange
                GameState.pendingCoins = lemonCost;
                // Request id 9007 must match the case handled in onResult.
                canvas.request((byte)0, true, true, (short) 9007, GameState.requestUrl);
            }
            else
            {
                canvas.dialog = new MessageBox(canvas, "YOUR LEMON COIN IS NOT ENOUGH.", (byte) 0);
            }
        }
        else if (Fonts.isBack(keyCode))
        {
            // Close the screen (if no text input active)
            if (input == null || input.getText().length() < 1) {
                close();
            }
        }
    }

    /**
     * Handles key release events: finalizes numeric input field values.
     * @param keyCode the key code
     */
    public final void onKeyReleased(int keyCode)
    {
        if (input != null && input.onKeyReleased(keyCode))
        {
            if (input != null && StringUtil.isNumeric(input.getText())) {
                values[selectedField] = Integer.parseInt(input.getText().trim());
            } else {
                values[selectedField] = 0;
            }
        }
    }

    /**
     * No-op: menu selection handler is not used directly.
     */
    public final void onSelectionChanged(byte index)
    {
    }

    /**
     * Closes the exchange screen and returns to the previous screen.
     */
    public final void close()
    {
        canvas.subScreen = null;
        canvas.returnToGame();
    }

    /**
     * No-op: this screen asks no yes/no question.
     */
    public final void onActiveChanged(boolean active)
    {
    }

    /**
     * Handles request results: perform the exchange when confirmed.
     * @param result the dialog result
     * @param action the result code
     */
    public final void onResult(DialogResult result, byte action)
    {
        // Events with no result are ignored.
        if (result == null) {
            return;
        }

        switch (result.code)
        {
            case 9007: // coin exchange request
                switch (action)
                {
                    case 1: // Success: apply the exchange
                        // Credits pendingCoins times the rate. For example, 102 * 100 = 10200
                        // added to the WOD balance.
                        GameState.player.data.wodCoin += GameState.pendingCoins * GameState.exchangeRate;
                        GameState.player.data.lemonCoin -= GameState.pendingCoins;
                        canvas.dialog = new MessageBox(canvas, "CONGRATULATION, THE WOD COINS HAVE DEPOSITED YOUR ACCOUNT.", (byte) 0);
                        // The message box is set on the canvas before close, so it stays up after
                        // this screen is popped.
                        close();
                        break;

                    case 2: // Failure: show the message
                        canvas.dialog = new MessageBox(canvas, Strings.get((byte)(-1)), (byte) 0);
                        break;

                    case 3: // Insufficient Lemon Coins
                        canvas.dialog = new MessageBox(canvas, "YOUR LEMON COIN IS NOT ENOUGH.", (byte) 0);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
