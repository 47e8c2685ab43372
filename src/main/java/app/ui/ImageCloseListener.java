package app.ui;

import java.util.List;

import androidx.camera.core.l_2;
import o9.a_2;
import v.d1_2;
import w5.d_2;
import w5.j_2;

public final class ImageCloseListener implements d_2<List<a_2>> {
    public final l_2 imageProxy;

    public ImageCloseListener(d1_2 cameraHost) {
        this.imageProxy = cameraHost;
    }

    /**
     * Closes the held image every time this callback fires. The task result is not inspected.
     */
    @Override
    public final void e(j_2<List<a_2>> taskResult) {
        this.imageProxy.close();
    }
}
