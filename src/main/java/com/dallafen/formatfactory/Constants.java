package com.dallafen.formatfactory;

/**
 * App-wide values. The three membership arrays share one index order: 0 year, 1 quarter, 2 month.
 */
public class Constants {

    /**
     * The file picked in the format lists; set by FormatVideoFragment and FormatAudioFragment.
     */
    public static String INPUT_PATH;

    /**
     * Plan ids sent to the pay server.
     */
    public static final int[] VIP_PAY_ID = {1, 2, 3};

    /**
     * Plan prices in yuan.
     */
    public static final int[] VIP_PAY_VALUE_COST = {98, 38, 18};

    /**
     * Price per day of each plan (cost / 365, 90, 30 days), two decimals.
     */
    public static final String[] VIP_PAY_VALUE_DAY = {
            String.format("%.2f", VIP_PAY_VALUE_COST[0] / 365.0),
            String.format("%.2f", VIP_PAY_VALUE_COST[1] / 90.0),
            String.format("%.2f", VIP_PAY_VALUE_COST[2] / 30.0)};

    /**
     * Device id sent with every login; set by MyApplication at start.
     */
    public static String mDeviceInfo;

    /**
     * Request code of the QQ login screen.
     */
    public static final int REQUEST_LOGIN = 11101;
}
