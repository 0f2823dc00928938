/*
 * Groups the decodable barcode formats into fixed lists by family.
 */
package com.weldabex.qrcode;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.List;

/**
 * The barcode formats the scanner decodes, by family.
 */
final class Message2 {
    /**
     * Nine one-dimensional formats; a list from Arrays.asList is fixed-size, so add or remove on
     * it throws.
     */
    static final List<BarcodeFormat> ONE_D_FORMATS = Arrays.asList(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    static final List<BarcodeFormat> QR_CODE_FORMATS = Arrays.asList(BarcodeFormat.QR_CODE);
    static final List<BarcodeFormat> DATA_MATRIX_FORMATS = Arrays.asList(BarcodeFormat.DATA_MATRIX);

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Message2() {
    }
}
