// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline.indicator;

/** Result of checking the indicators linked to an element. */
public class IndicatorInfo {
    public final boolean hasIndicators;
    public final boolean allIndicatorsActivated;

    public IndicatorInfo(int total, int activated) {
        this.hasIndicators = total > 0;
        this.allIndicatorsActivated = total > 0 && activated >= total;
    }
}
