package com.evrolor.octa.myborneo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Scanner used when the ML Kit setting is off. It plays the scan intro (ScanImageAnimListener,
 * ScanSwapAnimListener, ScanHideAnimListener), then reads the code through CamQR and returns it
 * under the "result" extra with RESULT_OK; a cancelled scan returns RESULT_CANCELED.
 */
public class ActScanQR extends AppCompatActivity {
    public ImageView scanImage;
    public View scanLine;
    public ObjectAnimator scanAnimator;

    public final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        Intent data = result.getData();
        if (result.getResultCode() == RESULT_OK && data != null && data.getStringExtra("DATA") != null) {
            Intent reply = new Intent();
            reply.putExtra("result", data.getStringExtra("DATA"));
            setResult(RESULT_OK, reply);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        scanImage = new ImageView(this);
        scanImage.setImageResource(R.drawable.scanqr);
        root.addView(scanImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        scanLine = new View(this);
        scanLine.setBackgroundColor(Color.RED);
        scanLine.setVisibility(View.GONE);
        int lineHeight = (int) (3 * getResources().getDisplayMetrics().density);
        root.addView(scanLine, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, lineHeight, Gravity.TOP));
        setContentView(root);

        scanAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", 0f, getResources().getDisplayMetrics().heightPixels);
        scanAnimator.setDuration(1500);
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cameraLauncher.launch(new Intent(ActScanQR.this, CamQR.class));
            }
        });

        Animation showAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.setDuration(400);
        Animation swapAnimation = new AlphaAnimation(0.3f, 1f);
        swapAnimation.setDuration(400);
        showAnimation.setAnimationListener(new ScanImageAnimListener(this, swapAnimation));
        scanImage.startAnimation(showAnimation);
    }
}
