// Stand-in for ML Kit barcode scanning (not served here): the scanner client.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public interface BarcodeScanner {
    /** Succeeds with every code found, an empty list when there is none. */
    Task<List<Barcode>> process(InputImage image);

    void close();
}
