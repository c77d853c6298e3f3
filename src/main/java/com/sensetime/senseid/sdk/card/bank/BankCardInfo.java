/*
 * Read-only view of a BankCard handed to the listener's onSuccess. Each getter tolerates a null
 * card and returns null, or -1 for the status. The side constants give the dimensions of the image
 * data.
 */
package com.sensetime.senseid.sdk.card.bank;

@SuppressWarnings("unused")
public final class BankCardInfo {

    /**
     * In landscape the image is 800 wide and 500 high; in portrait the sides are swapped.
     */
    public static final int IMAGE_LONG_SIDE = 800;
    public static final int IMAGE_SHORT_SIDE = 500;
    private BankCard card = null;

    BankCardInfo(BankCard card) {
        this.card = card;
    }

    public final String getBankId() {
        return (card == null) ? null : card.bankId;
    }

    public final String getBankName() {
        return (card == null) ? null : card.bankName;
    }

    public final String getCardName() {
        return (card == null) ? null : card.cardName;
    }

    public final String getCardNumber() {
        return (card == null) ? null : card.number;
    }

    public final String getCardType() {
        return (card == null) ? null : card.cardType;
    }

    public final int[] getImageData() {
        // Returns the card's own array, so changes to it are visible through every holder of the
        // card.
        return (card == null) ? null : card.image;
    }

    public final int getStatus() {
        return (card == null) ? -1 : card.status;
    }

    @Override
    public final String toString() {
        return "BankCardInfo[status: " + getStatus() +
                ", card number: " + getCardNumber() +
                ", bank name: " + getBankName() +
                ", bank id: " + getBankId() +
                ", card name: " + getCardName() +
                ", card type: " + getCardType() +
                "]";
    }

}
