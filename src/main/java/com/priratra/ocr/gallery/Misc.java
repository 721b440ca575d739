package com.priratra.ocr.gallery;

import java.util.List;
import java.util.UUID;

/**
 * Small helpers shared by the OCR screens: picture file names and list checks.
 */
public class Misc {

    /**
     * A new JPEG file name with no folder, such as "ocr_1700000000000_3f2a9c1e.jpg". The random
     * part keeps names apart even when several pictures are saved within the same millisecond,
     * as OCRLibs does when it writes the results of one session.
     */
    public static String getRandPicName() {
        String rand = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        return "ocr_" + System.currentTimeMillis() + "_" + rand + ".jpg";
    }

    /**
     * A null list counts as empty.
     */
    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }
}
