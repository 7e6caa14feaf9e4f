/*
 * Keeps the device view size and a render size scaled by a fraction chosen per device model. Both
 * sizes start at 960x640 until initViewSize records the first real size. computeSize(model)
 * applies a fraction registered with addRuleDevice, and computeSize(frac) rescales from the device
 * size and stores the fraction as the scale.
 */
package com.android.gl2jni;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DynamicResolution {
	public static class Size {
		public Size(int width, int height) {
			_width = width;_height = height;
		}
		public int _width = 0;
		public int _height = 0;
	};
	
	private Size _deviceSize;
	private Size _renderSize;
	private float _scale = 1.0f;
	private boolean _bInitSize = false;
	private Map<String, Float> _ruleDevices;
	
	public DynamicResolution(Context context) {

		Point windows = new Point(960, 640);
		_deviceSize = new Size(windows.x, windows.y);
		_renderSize = new Size(windows.x, windows.y);	

		_ruleDevices = new HashMap<String, Float>();
	}
	
	public void initViewSize(int w, int h) {
		// Only the first call counts; later size changes are ignored.
		if (!_bInitSize) {
			_deviceSize._width = w;
			_deviceSize._height = h;
			_renderSize._width = w;
			_renderSize._height = h;
			_bInitSize = true;
		}
	}
	
	public Size getRenderSize() {
		// Returns the live object, so later computeSize calls show through it.
		return _renderSize;
	}
	
	public Size getDeviceSize() {
		return _deviceSize;
	}

	@SuppressLint("UseValueOf")
	public void addRuleDevice(String device, float frac) {
		Log.d("fm","============== addRuleDevice frac:"+frac);
		_ruleDevices.put(device, new Float(frac));
	}
	
	public void computeSize(String model) {
		for (String k : _ruleDevices.keySet()) {
			// A model with no rule leaves the sizes and the scale unchanged.
			if (k.equals(model)) {
				Float fractionFactor = _ruleDevices.get(model);
				Log.d("fm", "============== computeSize frac:" + fractionFactor.floatValue());
				computeSize(fractionFactor.floatValue());
			}
		}
	}

	public void computeSize(float frac) {
		Log.d("fm", "============== frac:" + frac);
		_renderSize._width  = _deviceSize._width;
		_renderSize._height = _deviceSize._height;
		if (frac != 1.0f) {
			// The casts truncate: 1920x1080 with frac 0.75 gives 1440x810, and 0.7 applied to 1001
			// gives 700.
			_renderSize._width  = (int)(_deviceSize._width * frac);
			_renderSize._height = (int)(_deviceSize._height * frac);
		}
		_scale = frac;
	}
	
	public float getScale() {
		return _scale;
	}
	
}
