package com.android.gl2jni;

import android.app.Activity;
import android.content.Context;
import android.hardware.input.InputManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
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
	 * Pads that come and go reach the stick list; the engine's trace shows the list.
	 */
	private InputManager.InputDeviceListener mDeviceListener = new InputManager.InputDeviceListener() {
		@Override
		public void onInputDeviceAdded(int deviceId) {
			mEventAxis.AddDev(deviceId);
			mEventAxis.ShowDev();
		}

		@Override
		public void onInputDeviceRemoved(int deviceId) {
			mEventAxis.DelDev(deviceId);
			mEventAxis.ShowDev();
		}

		@Override
		public void onInputDeviceChanged(int deviceId) {
		}
	};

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
		((InputManager) getSystemService(Context.INPUT_SERVICE)).registerInputDeviceListener(mDeviceListener, null);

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

	@Override
	protected void onDestroy() {
		((InputManager) getSystemService(Context.INPUT_SERVICE)).unregisterInputDeviceListener(mDeviceListener);
		super.onDestroy();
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

	/**
	 * A D-pad key that the same pad's stick is already sending is consumed, so the direction
	 * does not arrive twice.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!mEventAxis.AllowKeyDown(event.getDeviceId(), keyCode)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
