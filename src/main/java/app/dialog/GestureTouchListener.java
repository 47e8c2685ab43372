/*
 * Turns raw touches on the ID card view into taps and swipes by forwarding every event to a
 * GestureDetector driven by the inner SwipeListener. A single tap either opens the system screen
 * for granting this app write-settings access or, once that is granted, opens the barcode dialog
 * for the side currently shown. A mostly horizontal fling flips the card one way or the other. A
 * mostly vertical one only shows a toast telling the user to swipe sideways.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.evrolor.octa.myborneo.ActMyID;

public class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector detector;

    // The gesture handling below assumes this listener is ActMyID's card touch handler.
    public final class SwipeListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(MotionEvent e) {
            // Claiming the down event is what makes the detector go on to report single taps and
            // flings for the rest of the gesture.
            return true;
        }


        @Override
        public final void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            ActMyID owner = ((ActMyID.CardTouchListener) GestureTouchListener.this).owner;
            // Write-settings access is checked on every tap; without it the tap only opens the
            // system grant screen with request code 111, and no dialog is shown.
            boolean canWrite = Settings.System.canWrite(owner.activity);
            if (!canWrite) {
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + owner.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.startActivityForResult(intent, 111);
            } else if (owner.isBackSide) {
                owner.showBarcodeDialog(owner.barcodeValue, "QR", "QR CODE ID Kamu");
            } else {
                owner.showBarcodeDialog(owner.barcodeValue, "BAR", "BARCODE ID Kamu");
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Whichever axis moved more decides the meaning: dx 150 and dy 40 counts as
                // horizontal, and with a horizontal speed over 100 a rightward move calls flipCard
                // while a leftward one calls flipCardLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    ActMyID.CardTouchListener owner = (ActMyID.CardTouchListener) GestureTouchListener.this;
                    if (Math.abs(diffX) > 100.0f && Math.abs(velocityX) > 100.0f) {
                        if (diffX > 0.0f) {
                            ActMyID owner1 = owner.owner;
                            owner1.flipCard(owner1.cardBack);
                        } else {
                            ActMyID owner1 = owner.owner;
                            owner1.flipCardLeft(owner1.cardBack);
                        }
                    }
                    // False is returned on every path, so the fling is never reported as consumed.
                    return false;
                }
                ActMyID.CardTouchListener owner = (ActMyID.CardTouchListener) GestureTouchListener.this;
                // Vertical swipes past the same 100 thresholds show the same hint in either
                // direction; only the side being shown picks the wording.
                if (Math.abs(diffY) > 100.0f && Math.abs(velocityY) > 100.0f) {
                    if (diffY > 0.0f) {
                        ActMyID owner1 = owner.owner;
                        Toast.makeText(owner1.activity, owner1.isBackSide ? "Swipe Ke Kanan/Kiri Untuk Manampilkan Front Card." : "Swipe Ke Kanan/Kiri Untuk Manampilkan Back Card.", Toast.LENGTH_SHORT).show();
                    } else {
                        ActMyID owner1 = owner.owner;
                        Toast.makeText(owner1.activity, owner1.isBackSide ? "Swipe Ke Kanan/Kiri Untuk Manampilkan Front Card." : "Swipe Ke Kanan/Kiri Untuk Manampilkan Back Card.", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }
        }
    }

    public GestureTouchListener(Context ctx) {
        this.detector = new GestureDetector(ctx, new SwipeListener());
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returns the detector's result, which is true for down events because onDown claims them.
        return this.detector.onTouchEvent(event);
    }
}
