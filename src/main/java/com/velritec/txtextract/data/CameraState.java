/*
 * Camera screen view model holding three observable State values: the chosen capture mode, the
 * chosen ID document kind, and whether ID scanning is active.
 */
package com.velritec.txtextract.data;

import androidx.lifecycle.ViewModel;

import com.velritec.txtextract.helper.State;

public class CameraState extends ViewModel {
    /**
     * The capture mode codes run from 0 to 5 and the ID document codes from 100 to 112, so the two
     * ranges do not overlap. These initializers can use the constants declared below because
     * static final int constants are compile-time constants.
     */
    public State<Integer> type = new State<>(TYPE_TEXT_OCR);
    public State<Integer> idScanType = new State<>(TYPE_ID_SCAN_ONE);
    public State<Boolean> isIDScan = new State<>(false);


    public final static int TYPE_TABLE_RESTORE = 0;
    public final static int TYPE_DOC_RESTORE = 1;
    public final static int TYPE_TEXT_OCR = 2;
    public final static int TYPE_HANDWRITE_OCR = 3;
    public final static int TYPE_ID_SCAN = 4;
    // 为了对应谷歌证件扫描的类
    public final static int GOOGLE_TYPE_ID_SCAN = 5;

    public final static int TYPE_ID_SCAN_ONE = 100;
    public final static int TYPE_ID_SCAN_ID = 101;
    public final static int TYPE_ID_SCAN_BANK = 102;
    public final static int TYPE_ID_SCAN_ID_BANK = 103;
    public final static int TYPE_ID_SCAN_HUKOU = 104;
    public final static int TYPE_ID_SCAN_DRIVING = 105;
    public final static int TYPE_ID_SCAN_VEHICLE = 106;
    public final static int TYPE_ID_SCAN_HOUSE = 107;
    public final static int TYPE_ID_SCAN_DIPLOMA = 108;
    public final static int TYPE_ID_SCAN_DEGREE = 109;
    public final static int TYPE_ID_SCAN_PASSPORT = 110;
    public final static int TYPE_ID_SCAN_BUSINESS = 111;
    public final static int TYPE_ID_SCAN_BILL = 112;

}
