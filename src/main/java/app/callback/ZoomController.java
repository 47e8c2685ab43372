/*
 * Sets up zoom handling for one camera. It picks a zoom implementation, records its ratio range in
 * a state holder, publishes an initial snapshot through LiveData and forwards every capture result
 * to the implementation.
 */
package app.callback;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import async.AsyncAdapter;
import compat.CharacteristicsWrapper;
import support.ZoomSnapshot;

public final class ZoomController {

    public final CameraController cameraControl;
    public final ZoomImpl zoomImpl;
    public final ZoomStateHolder zoomState;
    public boolean zoomActive = false;
    public final MutableLiveData<Object> zoomStateLiveData;

    public ZoomController(CameraController cameraController, CharacteristicsWrapper characteristics) {
        // The ratio-based implementation is chosen only on API 30 or newer when the
        // characteristics report a zoom ratio range. Otherwise the legacy one is built.
        boolean hasZoomRatioRange = Build.VERSION.SDK_INT >= 30 && characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE) != null;
        ZoomImpl zoomImpl = hasZoomRatioRange ? new RatioZoomImpl(characteristics) : new LegacyZoomImpl(characteristics);
        this.zoomImpl = zoomImpl;
        float minZoomRatio = zoomImpl.getMinZoomRatio();
        float maxZoomRatio = zoomImpl.getMaxZoomRatio();
        ZoomStateHolder state = new ZoomStateHolder(minZoomRatio, maxZoomRatio);
        this.zoomState = state;
        // Reset runs before the snapshot below reads ratio and linearZoom, so the first LiveData
        // value reflects the reset state.
        state.resetToDefault();
        this.zoomStateLiveData = new MutableLiveData<>(new ZoomSnapshot(state.ratio, minZoomRatio, maxZoomRatio, state.linearZoom));
        cameraController.addCaptureResultListener(new CameraController.CaptureResultListener() {
            @Override
            public final boolean onCaptureResult(TotalCaptureResult totalCaptureResult) {
                zoomImpl.onCaptureResult(totalCaptureResult);
                return false;
            }
        });
        this.cameraControl = cameraController;
    }

    /**
     * Contract for each zoom variant: report its ratio bounds, observe capture results, reset
     * zoom, and apply a requested ratio through a completer.
     */
    public interface ZoomImpl {
        float getMaxZoomRatio();
        float getMinZoomRatio();
        void onCaptureResult(TotalCaptureResult totalCaptureResult);
        void resetZoom();
        void setZoomRatio(AsyncAdapter.Completer completer);
    }
}
