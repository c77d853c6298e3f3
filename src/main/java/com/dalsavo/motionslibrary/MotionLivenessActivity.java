/*
 * Runs an interactive liveness check against the camera preview. onCreate reads intent extras,
 * builds the views, copies the model and license assets to external storage, then initializes and
 * starts the liveness API. Finally it starts a single-thread DetectLoop that keeps calling
 * detectFrame to push preview frames into the API. The API reports back through livenessListener,
 * whose callbacks post their UI changes with runOnUiThread. The flags paused and detectReady are
 * shared between the UI thread and the loop thread and gate frame feeding. onPause cancels
 * everything and finishes, and subclasses react through onDetectSuccess and onDetectFail.
 */
package com.dalsavo.motionslibrary;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavo.motionslibrary.audio.AudioPlayer;
import com.dalsavo.motionslibrary.view.CircleTimeView;
import com.dalsavo.motionslibrary.view.FixedDurationScroller;
import com.dalsavo.motionslibrary.view.MotionPagerAdapter;
import com.dalsavo.motionslibrary.view.TimeoutCounter;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.LivenessActivity;
import com.sensetime.senseid.sdk.liveness.interactive.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.FileUtil;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceState;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class MotionLivenessActivity extends LivenessActivity {
  /**
   * Directory under the external storage root where the model and license are copied; their paths
   * here are what init receives, which is why onCreate requires WRITE_EXTERNAL_STORAGE.
   */
  private static final String storageDir = Environment.getExternalStorageDirectory().getPath() + "/sensetime/";
  /**
   * Indexed by step position 0 to 9, both when the step row is built and when a step is
   * highlighted.
   */
  private static final int[] normalStepIcons = new int[] {
      R.drawable.common_step_1_normal, R.drawable.common_step_2_normal, R.drawable.common_step_3_normal,
      R.drawable.common_step_4_normal, R.drawable.common_step_5_normal, R.drawable.common_step_6_normal,
      R.drawable.common_step_7_normal, R.drawable.common_step_8_normal, R.drawable.common_step_9_normal,
      R.drawable.common_step_10_normal
  };
  private static final int[] selectedStepIcons = new int[] {
      R.drawable.common_step_1_selected, R.drawable.common_step_2_selected, R.drawable.common_step_3_selected,
      R.drawable.common_step_4_selected, R.drawable.common_step_5_selected, R.drawable.common_step_6_selected,
      R.drawable.common_step_7_selected, R.drawable.common_step_8_selected, R.drawable.common_step_9_selected,
      R.drawable.common_step_10_selected
  };

  /**
   * Starts true so detectFrame refuses to run until onCreate has finished setup; onPause sets it
   * again, which ends the DetectLoop.
   */
  private volatile boolean paused = true;

  private boolean voiceEnabled = true;
  /**
   * Replaced by the extra_difficulty intent extra and passed unchanged to every
   * InteractiveLivenessApi.start call.
   */
  private int difficulty = 256;
  /**
   * Motion ids to perform; replaced by extra_sequences only when that array is non-empty. Its
   * length sets how many step icons and pager pages exist, and sequence[currentStep] picks the
   * audio prompt.
   */
  private int[] sequence = new int[] {
      0, 1, 3, 2
  };
  /**
   * -1 means no motion has been set yet; the voice button and onAligned check for this before
   * indexing.
   */
  private int currentStep = -1;

  private ExecutorService executor = null;
  private DetectLoop detectLoop = null;
  private Future detectFuture = null;

  private TextView noteText = null;
  private View detectLayout = null;
  private View loadingView = null;
  private ViewPager actionPager = null;
  private ViewGroup stepsLayout = null;
  private CameraPreviewView cameraPreview = null;
  private TimeoutCounter timeController = null;

  private Size screenSize = null;

  private ImageView backgroundView = null;

  /**
   * When false, detectFrame still takes preview data but does not pass it to inputData.
   */
  private volatile boolean detectReady = false;

  private OnLivenessListener livenessListener = new OnLivenessListener() {
    @Override
    public void onStatusUpdate(FaceState faceState, FaceDistance faceDistance) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (faceDistance == FaceDistance.CLOSE) {
            backgroundView.setImageResource(R.drawable.common_background_fail);
            noteText.setText(R.string.common_face_too_close);
          } else if (faceDistance == FaceDistance.FAR) {
            backgroundView.setImageResource(R.drawable.common_background_fail);
            noteText.setText(R.string.common_face_too_far);
          } else {
            if (faceState == FaceState.NORMAL) {
              backgroundView.setImageDrawable(getResources().getDrawable(R.drawable.common_background_success));
              noteText.setText(R.string.common_detecting);
            } else {
              backgroundView.setImageResource(R.drawable.common_background_fail);
              noteText.setText(R.string.common_tracking_missed);
            }
          }
        }
      });
    }

    @Override
    public void onMotionSet(final int motionId, int totalSteps) {
      // Assigned on the callback thread before the UI post, so the audio lookup below already sees
      // the new step.
      currentStep = motionId;
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // motionId is both the pager page and the step-icon index; for motionId 2, child 1 goes
          // back to its normal icon and child 2 becomes selected.
          actionPager.setCurrentItem(motionId, true);
          if (motionId > 0) {
            ImageView previousStep = (ImageView) stepsLayout.getChildAt(motionId - 1);
            previousStep.setImageResource(normalStepIcons[motionId - 1]);
          }
          ImageView currentStepView = (ImageView) stepsLayout.getChildAt(motionId);
          currentStepView.setImageResource(selectedStepIcons[motionId]);
          timeController.setRunning(true);
        }
      });

      // The prompt plays from the callback thread, not inside the UI runnable.
      if (voiceEnabled) {
        AudioPlayer.getInstance().playNotice(MotionLivenessActivity.this, sequence[currentStep]);
      }
    }

    @Override
    public void onAligned() {
      // The two posted runnables run in order on the UI thread. The first shows the success
      // background and keeps detectReady false for 500 ms, posted for later so the UI thread does
      // not block; detectFrame skips inputData during that window.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          backgroundView.setImageDrawable(getResources().getDrawable(R.drawable.common_background_success));
          detectReady = false;
          backgroundView.postDelayed(new Runnable() {
            @Override
            public void run() {
              detectReady = true;
              backgroundView.setImageDrawable(getResources().getDrawable(R.drawable.common_background));
            }
          }, 500);
        }
      });

      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          noteText.setVisibility(View.GONE);
          detectLayout.setVisibility(View.VISIBLE);
          if (currentStep > -1) {
            ImageView firstStep = (ImageView) stepsLayout.getChildAt(currentStep);
            firstStep.setImageResource(selectedStepIcons[currentStep]);
          }

          // Restarts the API with the real sequence and difficulty; onCreate started it with a
          // null sequence. A failure here converts the code into the result and calls the fail
          // hook.
          ResultCode code = InteractiveLivenessApi.start(sequence, difficulty);
          if (code != ResultCode.OK) {
            setResult(convertResultCode(code));
            onDetectFail();
          }
        }
      });
    }

    @Override
    public void onOnlineCheckBegin() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Shows the spinner and hides the step layout, and detaches and resets the timer so no
          // timeout fires during the online check.
          loadingView.setVisibility(View.VISIBLE);
          detectLayout.setVisibility(View.INVISIBLE);
          if (timeController != null) {
            timeController.setCallback(null);
            timeController.reset();
          }

          if (voiceEnabled) {
            AudioPlayer.getInstance().stop();
          }
        }
      });
    }

    @Override
    public void onDetectOver(ResultCode code, String fileName, List<byte[]> bestFrame) {
      // On OK, the timer reset is posted to the UI thread while the result and frames are handled
      // on the callback thread. FrameCache keeps its own copy, and onDetectSuccess receives the
      // original list.
      switch (code) {
      case OK:
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (timeController != null) {
              timeController.setCallback(null);
              timeController.reset();
            }
          }
        });

        setResult(Activity.RESULT_OK);
        FrameCache.setFrames(bestFrame);
        onDetectSuccess(bestFrame);

        break;
      default:
        // Failed runs still save each frame into the app files directory as 0.jpg, 1.jpg and so
        // on, overwriting files from earlier runs with the same index.
        if (bestFrame != null && bestFrame.size() > 0) {
          for (int ii = 0; ii < bestFrame.size(); ii++) {
            File frameFile = new File(MotionLivenessActivity.this.getFilesDir(), ii + ".jpg");
            FileUtil.saveDataToFile(bestFrame.get(ii), frameFile.getPath());
          }
        }
        setResult(convertResultCode(code));
        onDetectFail();
        break;
      }
    }

    @Override
    public void onError(ResultCode code) {
      // Errors only set the converted result and call the fail hook; timer and views are left as
      // they are.
      setResult(convertResultCode(code));
      onDetectFail();
    }
  };

  private void setupViews() {
    // Adds one inflated step icon per sequence entry, all starting in the normal state;
    // detectLayout must already be assigned, which onCreate does just before calling this.
    stepsLayout = detectLayout.findViewById(R.id.layout_steps);
    for (int ii = 0; ii < sequence.length; ii++) {
      ImageView itemView =
          (ImageView) getLayoutInflater().inflate(R.layout.common_item_motion_step, stepsLayout, false);
      itemView.setImageResource(normalStepIcons[ii]);
      stepsLayout.addView(itemView);
    }

    actionPager = findViewById(R.id.pager_action);
    // the pager only follows the detection steps, never the user's touch
    actionPager.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    actionPager.setAdapter(new MotionPagerAdapter(sequence));

    // Swaps ViewPager's private mScroller for a FixedDurationScroller by reflection; if the field
    // is missing or inaccessible the error is printed and the default scroller stays.
    try {
      Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
      scrollerField.setAccessible(true);
      FixedDurationScroller scroller = new FixedDurationScroller(actionPager.getContext());
      scrollerField.set(actionPager, scroller);
    } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
      e.printStackTrace();
    }

    CircleTimeView timeView = findViewById(R.id.time_view);
    timeController = new TimeoutCounter(timeView);
    timeController.setCallback(new TimeoutCounter.TimeoutListener() {
      @Override
      public void onTimeout() {
      }
    });
  }

  private void startDetection() {
    // Each call creates a fresh loop and a single-thread executor running exactly one DetectLoop
    // task.
    detectLoop = new DetectLoop(this);
    executor = Executors.newSingleThreadExecutor();
    detectFuture = executor.submit(detectLoop);
  }

  private void stopDetection() {
    // Detaching first makes the loop's while condition fail at its next check; cancel(true) then
    // interrupts any sleep, and the executor gets up to 100 ms to finish. Every field is nulled so
    // a later startDetection starts clean.
    if (detectLoop != null) {
      detectLoop.detach();
      detectLoop = null;
    }
    if (detectFuture != null) {
      detectFuture.cancel(true);
      detectFuture = null;
    }
    if (executor != null) {
      executor.shutdown();
      try {
        executor.awaitTermination(100, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      executor = null;
    }
  }

  /**
   * Returns true to keep DetectLoop spinning and false to end it. With no preview data it sleeps
   * 10 ms and returns true to try again.
   */
  private boolean detectFrame() {
    if (paused) {
      return false;
    }

    byte[] imageData = getPreviewData();
    if (imageData == null) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    } else {
      if (detectReady) {
        View cameraFrame = (View) cameraPreview.getParent();
        int frameWidth = cameraFrame.getWidth();
        int frameHeight = cameraFrame.getHeight();
        int detectWidth = cameraPreview.getWidth();
        int detectHeight = cameraPreview.getHeight();
        int rotation = getCameraOrientation();
        // The 640x480 size matches initCameraView in onCreate. The BoundInfo is built from the
        // preview's parent: for a 1080x1440 parent it gets 540, 720 and 360.
        InteractiveLivenessApi.inputData(imageData, PixelFormat.NV21, new Size(640, 480), screenSize,
            new Size(detectWidth, detectHeight), true, rotation,
            new BoundInfo(frameWidth / 2, frameHeight / 2, frameWidth / 3));
      }

      // Checked again after inputData so a pause that arrives during the call ends the loop at
      // once.
      if (paused) {
        return false;
      }
    }

    return true;
  }

  /**
   * Base hooks only log; subclasses override them to react to the outcome after setResult has
   * already been called.
   */
  protected void onDetectFail() {
    Log.e("===father onDetectFail", "run");
  }

  protected void onDetectSuccess(List<byte[]> frames) {
    Log.e("===father onDetSuccess", "run");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // check permission
    if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      // Without both permissions the activity finishes with result 2 before any layout or API
      // setup.
      setResult(RESULT_CODE_NO_PERMISSIONS);
      finish();
      return;
    }

    setContentView(R.layout.common_activity_liveness_motion);
    backgroundView = findViewById(R.id.background);
    backgroundView.setImageDrawable(getResources().getDrawable(R.drawable.common_background));
    // read parameters
    voiceEnabled = getIntent().getBooleanExtra("extra_voice", true);
    difficulty = getIntent().getIntExtra("extra_difficulty", 256);
    int[] sequencesExtra = getIntent().getIntArrayExtra("extra_sequences");
    if (sequencesExtra != null && sequencesExtra.length > 0) {
      sequence = sequencesExtra;
    }

    // set action buttons
    findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    final View voiceBtn = findViewById(R.id.btn_voice);
    voiceBtn.setBackgroundResource(voiceEnabled ? R.drawable.common_ic_voice : R.drawable.common_ic_mute);
    voiceBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        voiceEnabled = !voiceEnabled;
        voiceBtn.setBackgroundResource(voiceEnabled ? R.drawable.common_ic_voice : R.drawable.common_ic_mute);
        // Toggling voice on replays the current step's prompt and toggling off stops audio, but
        // only when currentStep is a valid index into sequence.
        if (currentStep > -1 && sequence != null && currentStep < sequence.length) {
          if (voiceEnabled) {
            AudioPlayer.getInstance().playNotice(MotionLivenessActivity.this, sequence[currentStep]);
          } else {
            AudioPlayer.getInstance().stop();
          }
        }
      }
    });

    // init controls
    noteText = findViewById(R.id.txt_note);
    loadingView = findViewById(R.id.pb_loading);

    // screenSize is passed to every inputData call.
    screenSize =
        new Size(DeviceUtil.getScreenSize(this).getWidth(), DeviceUtil.getScreenSize(this).getHeight());
    initCameraView(R.id.camera_preview, true, new Size(640, 480), DeviceUtil.getScreenSize(this));
    cameraPreview = findViewById(R.id.camera_preview);
    detectLayout = findViewById(R.id.layout_detect);
    // Runs after detectLayout is found, since setupViews looks up the step row inside it.
    setupViews();

    // prepare storage directory
    File licenseDir = new File(storageDir);
    if (!licenseDir.exists()) {
      licenseDir.mkdirs();
    }

    //copy model and license files to sdcard
    FileUtil.copyAssetsToFile(this, "SenseID_Motion_Liveness.model", storageDir + "SenseID_Motion_Liveness.model");
    FileUtil.copyAssetsToFile(this, "SenseID_Motion_Liveness.lic", storageDir + "SenseID_Motion_Liveness.lic");

    // initialize
    ResultCode initResultCode = InteractiveLivenessApi.init(this, "YOUR_API_KEY",
        "YOUR_API_SECRET", storageDir + "SenseID_Motion_Liveness.lic",
        storageDir + "SenseID_Motion_Liveness.model", livenessListener);
    if (initResultCode != ResultCode.OK) {
      setResult(convertResultCode(initResultCode));
      finish();
      return;
    }

    // Starting with a null sequence lets the API report alignment first; onAligned then restarts
    // it with the real sequence.
    ResultCode startResultCode = InteractiveLivenessApi.start(null, difficulty);
    if (startResultCode != ResultCode.OK) {
      setResult(convertResultCode(startResultCode));
      finish();
      return;
    }

    // start detections
    paused = false;
    detectReady = true;
    startDetection();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clearing the callback stops a pending timeout from reaching this destroyed activity.
    if (timeController != null) {
      timeController.setCallback(null);
      timeController = null;
    }
  }

  @Override
  protected void onPause() {
    // Flags are cleared first so the loop stops feeding frames before the API is cancelled and the
    // loop thread is stopped. Any pause then records RESULT_CANCELED and finishes the activity.
    paused = true;
    detectReady = false;

    if (timeController != null) {
      timeController.pause();
    }

    loadingView.setVisibility(View.GONE);

    AudioPlayer.getInstance().stop();
    InteractiveLivenessApi.cancel();
    stopDetection();
    setResult(Activity.RESULT_CANCELED);
    if (!isFinishing()) {
      finish();
    }
    super.onPause();
  }

  /**
   * Feeds preview frames to the liveness API until detached or the activity pauses.
   */
  private static class DetectLoop implements Runnable {
    /**
     * Nulled by detach, which ends run at its next loop check.
     */
    private volatile MotionLivenessActivity activity;

    DetectLoop(MotionLivenessActivity activity) {
      this.activity = activity;
    }

    public void detach() {
      this.activity = null;
    }

    @Override
    public void run() {
      // Spins until detached or until detectFrame returns false.
      while (activity != null && activity.detectFrame())
        ;
    }
  }
}
