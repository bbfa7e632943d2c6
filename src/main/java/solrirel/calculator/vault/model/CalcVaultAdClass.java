package solrirel.calculator.vault.model;

/**
 * Which interstitials the screens show, as the remote store keeps it: isGoogle picks Google's ads
 * over Facebook's, and each other flag turns on one screen's ad.
 */
public class CalcVaultAdClass {
    /**
     * A default-built object has every flag false, so no screen shows an ad and isGoogle selects
     * Facebook's.
     */
    public boolean isGoogle, isFirst, isSecond, isThird, isFourth, isFifth, isSixth, isSeven;

    // For the remote store, which fills the fields after it builds the object.
    public CalcVaultAdClass() {
    }

    /**
     * Every argument is a boolean, so swapping two of them still compiles and silently moves a
     * flag to another screen.
     */
    public CalcVaultAdClass(boolean isGoogle, boolean isFirst, boolean isSecond, boolean isThird,
                            boolean isFourth, boolean isFifth, boolean isSixth, boolean isSeven) {
        this.isGoogle = isGoogle;
        this.isFirst = isFirst;
        this.isSecond = isSecond;
        this.isThird = isThird;
        this.isFourth = isFourth;
        this.isFifth = isFifth;
        this.isSixth = isSixth;
        this.isSeven = isSeven;
    }
}
