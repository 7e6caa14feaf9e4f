package com.android.gl2jni;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.sdk.define.AndroidToCProject;
import com.sdk.utils.SDCardScanner;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hosts the native engine: an OpenGL ES 2 view the engine draws into, the engine start, and the
 * pause, resume and Back notices. Subclasses set PlatFromDefine (activity, handler) before calling
 * onCreate here, because the engine sends its first requests as soon as it starts.
 */
public class GL2JNIActivity extends Activity {
	private GLSurfaceView mView;
	private EventAxis mEventAxis = new EventAxis();
	private DynamicResolution mResolution;

	/**
	 * The directory the game writes to; ends in "/".
	 */
	public static String getSetUpPath() {
		return SDCardScanner.getDiskDir();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The game runs in landscape, so the long side is the width.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mResolution = new DynamicResolution(this);
		mResolution.initViewSize(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
		mResolution.computeSize(Build.MODEL);
		DynamicResolution.Size size = mResolution.getRenderSize();

		mView = new GLSurfaceView(this);
		mView.setEGLContextClientVersion(2);
		mView.getHolder().setFixedSize(size._width, size._height);
		mView.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				GL2JNILib.resize(width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				GL2JNILib.step();
			}
		});
		setContentView(mView);

		DataCollect.collectStart();
		GL2JNILib.init(size._width, size._height, getSetUpPath());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
		GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_GAME_RESUME, null);
	}

	@Override
	protected void onPause() {
		mView.onPause();
		DataCollect.onPause();
		super.onPause();
	}

	/**
	 * Back goes to the game, which decides whether to close (PLATFORM_FUNC_EXITAPPLICATION).
	 */
	@Override
	public void onBackPressed() {
		GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_GAME_ON_BACKPRESSED, null);
	}

	/**
	 * Gamepad sticks and triggers go to the engine as axis values.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
			mEventAxis.CheckChange(event);
			return true;
		}
		return super.onGenericMotionEvent(event);
	}
}
