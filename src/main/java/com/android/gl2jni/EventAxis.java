/*
 * Filters gamepad MotionEvents before handing axis values to GL2JNILib.axis, and tracks stick
 * direction per device so that D-pad key presses can be held back while the stick already points
 * that way. On ACTION_MOVE, CheckChange reads axes 0 to 47 of pointer 0, sends only values that
 * moved at least 0.0002 from the last sent value, and feeds X and Y to CheckStickPadMsg. Each
 * device gets one of ten slots in m_arrayDevID. A slot's bit in each of the four m_StickMask
 * entries marks the stick held up, down, left or right. AllowKeyDown reads those bits, and the
 * slot methods register and free devices.
 */
package com.android.gl2jni;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class EventAxis {

    public static final int AMOTION_EVENT_AXIS_X                = 0;
    public static final int AMOTION_EVENT_AXIS_Y                = 1;
    public static final int AMOTION_EVENT_AXIS_PRESSURE         = 2;
    public static final int AMOTION_EVENT_AXIS_SIZE             = 3;
    public static final int AMOTION_EVENT_AXIS_TOUCH_MAJOR      = 4;
    public static final int AMOTION_EVENT_AXIS_TOUCH_MINOR      = 5;
    public static final int AMOTION_EVENT_AXIS_TOOL_MAJOR       = 6;
    public static final int AMOTION_EVENT_AXIS_TOOL_MINOR       = 7;
    public static final int AMOTION_EVENT_AXIS_ORIENTATION      = 8;
    public static final int AMOTION_EVENT_AXIS_VSCROLL          = 9;
    public static final int AMOTION_EVENT_AXIS_HSCROLL          = 10;
    public static final int AMOTION_EVENT_AXIS_Z 	            = 11;
    public static final int AMOTION_EVENT_AXIS_RX 	            = 12;
    public static final int AMOTION_EVENT_AXIS_RY 	            = 13;
    public static final int AMOTION_EVENT_AXIS_RZ 	            = 14;
    public static final int AMOTION_EVENT_AXIS_HAT_X 	        = 15;
    public static final int AMOTION_EVENT_AXIS_HAT_Y 	        = 16;
    public static final int AMOTION_EVENT_AXIS_LTRIGGER 	    = 17;
    public static final int AMOTION_EVENT_AXIS_RTRIGGER 	    = 18;
    public static final int AMOTION_EVENT_AXIS_THROTTLE 	    = 19;
    public static final int AMOTION_EVENT_AXIS_RUDDER 	        = 20;
    public static final int AMOTION_EVENT_AXIS_WHEEL 	        = 21;
    public static final int AMOTION_EVENT_AXIS_GAS 	            = 22;
    public static final int AMOTION_EVENT_AXIS_BRAKE 	        = 23;
    public static final int AMOTION_EVENT_AXIS_DISTANCE 	    = 24;
    public static final int AMOTION_EVENT_AXIS_TILT 	        = 25;
    public static final int AMOTION_EVENT_AXIS_GENERIC_1    	= 32;
    public static final int AMOTION_EVENT_AXIS_GENERIC_2        = 33;
    public static final int AMOTION_EVENT_AXIS_GENERIC_3        = 34;
    public static final int AMOTION_EVENT_AXIS_GENERIC_4        = 35;
    public static final int AMOTION_EVENT_AXIS_GENERIC_5        = 36;
    public static final int AMOTION_EVENT_AXIS_GENERIC_6        = 37;
    public static final int AMOTION_EVENT_AXIS_GENERIC_7        = 38;
    public static final int AMOTION_EVENT_AXIS_GENERIC_8        = 39;
    public static final int AMOTION_EVENT_AXIS_GENERIC_9        = 40;
    public static final int AMOTION_EVENT_AXIS_GENERIC_10       = 41;
    public static final int AMOTION_EVENT_AXIS_GENERIC_11       = 42;
    public static final int AMOTION_EVENT_AXIS_GENERIC_12       = 43;
    public static final int AMOTION_EVENT_AXIS_GENERIC_13       = 44;
    public static final int AMOTION_EVENT_AXIS_GENERIC_14       = 45;
    public static final int AMOTION_EVENT_AXIS_GENERIC_15       = 46;
    public static final int AMOTION_EVENT_AXIS_GENERIC_16       = 47;

    public static final int AMOTION_EVENT_AXIS_MIN              = 0;
    /**
     * Exclusive upper bound: 48 entries, so GENERIC_16 (47) fits; ids 26 to 31 are read and sent
     * as well.
     */
    public static final int AMOTION_EVENT_AXIS_MAX              = 48;

    /**
     * Last value sent for each axis id. Starting at 0 means an axis at rest is not sent on the
     * first move.
     */
    public float[] s_fAxisListOld = null;
    
    EventAxis(){
    	s_fAxisListOld = new float[AMOTION_EVENT_AXIS_MAX];
    	for (int i=0; i<AMOTION_EVENT_AXIS_MAX; ++i) {
    		s_fAxisListOld[i] = 0.0f;
    	}
    }
    
    public void CheckChange(MotionEvent event) 
    {
    	int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        // We only want to sent data on MOVE events.
        if (actionMasked == MotionEvent.ACTION_MOVE) {
            for (int i = AMOTION_EVENT_AXIS_MIN; i < AMOTION_EVENT_AXIS_MAX; ++i) {
                float f_Value = event.getAxisValue(i, 0);
                if(i==AMOTION_EVENT_AXIS_X || i==AMOTION_EVENT_AXIS_Y) {
                	// An X or Y value above 1.0 is treated as 0 for both the stick state and
                	// sending; for example, 1.3 becomes 0, while exactly 1.0 passes.
                	if (f_Value > 1.0f) f_Value = 0.0f;
                	CheckStickPadMsg(event.getDeviceId(), i, f_Value);
                }
                // The comparison is against the last sent value, not the previous reading: the
                // sequence 0.5, 0.5001, 0.5003 sends only the third value. NaN always counts as a
                // change.
                if (!(Math.abs(f_Value-s_fAxisListOld[i]) < 0.0002f)) {
                	GL2JNILib.axis(event.getDeviceId(), i, f_Value);
                	s_fAxisListOld[i] = f_Value;
                }
            }
        }
    }


    private void CheckStickPadMsg(int nDevID, int nMsgIndex, float fValue)
    {
        if (nMsgIndex != AMOTION_EVENT_AXIS_X && nMsgIndex != AMOTION_EVENT_AXIS_Y) {
            return;
        }

        // Dead zone: a value within ±0.04, inclusive, clears both direction bits for that axis.
        float fValFlag = 0.04f;
        // This may claim a free slot for a new device; when all ten slots are taken it returns -1
        // and no bits change.
        int nDevIndex = GetDevIndex(nDevID);
        if (nDevIndex >= 0) {
            int nDevMask = 1 << nDevIndex;
            if (nMsgIndex == AMOTION_EVENT_AXIS_X) {
                if (fValue > fValFlag) {
                    // For X, index 3 blocks DPAD_RIGHT and index 2 blocks DPAD_LEFT. For Y, index
                    // 1 blocks DPAD_DOWN and index 0 blocks DPAD_UP, following AllowKeyDown's
                    // key-code offset.
                    m_StickMask[3] |= nDevMask;
                } else {
                    m_StickMask[3] &= ~nDevMask;
                }
                if (fValue < -fValFlag) {
                    m_StickMask[2] |= nDevMask;
                } else {
                    m_StickMask[2] &= ~nDevMask;
                }
            }
            else if (nMsgIndex == AMOTION_EVENT_AXIS_Y) {
                if (fValue > fValFlag) {
                    m_StickMask[1] |= nDevMask;
                } else {
                    m_StickMask[1] &= ~nDevMask;
                }   
                if (fValue < -fValFlag) {
                    m_StickMask[0] |= nDevMask;
                } else {
                    m_StickMask[0] &= ~nDevMask;
                }
            }
        }
    }

    public static final int STICK_NUM_MAX = 10;
    /**
     * Device id for each slot; 0 marks a free slot.
     */
    public int[] m_arrayDevID = new int[STICK_NUM_MAX];
    /**
     * Direction bitmasks indexed by key code minus KEYCODE_DPAD_UP, with one bit per device slot.
     */
    public int[] m_StickMask  = new int[4];

    public boolean AllowKeyDown(int nDevID, int nKeyCode)
    {
        boolean bAllowKeyDown = true;
        // Only DPAD_UP through DPAD_RIGHT are checked; other keys, and devices that get no slot,
        // are always allowed.
        if(nKeyCode >= KeyEvent.KEYCODE_DPAD_UP && nKeyCode <= KeyEvent.KEYCODE_DPAD_RIGHT)
        {
            int nDevIndex = GetDevIndex(nDevID);
            if (nDevIndex >= 0) {
                int nDevMask = 1 << nDevIndex;
                // For example, DPAD_LEFT (21) minus DPAD_UP (19) is 2, which is the mask set when
                // X is below -0.04.
                int nDevMaskAll = m_StickMask[nKeyCode - KeyEvent.KEYCODE_DPAD_UP];
                if ((nDevMaskAll & nDevMask) != 0) {
                    bAllowKeyDown = false; 
                }
            }
        }
        return bAllowKeyDown;
    }

    public int GetDevIndex(int nDevID)
    {
        int nReturn = -1;
        int nIdleDevIndex = -1;
        // The loop stops at the first match, and a free slot is remembered only if it was seen
        // before that match.
        for (int i=0; i<STICK_NUM_MAX; ++i) {
            if (m_arrayDevID[i] == nDevID) {
                nReturn = i;
                nIdleDevIndex = -1;
                break;
            }
            if (nIdleDevIndex < 0 && m_arrayDevID[i] == 0) {
                nIdleDevIndex = i;
            }
        }
        // Unknown device: take the first free slot, or -1 when all slots are used
        if (nIdleDevIndex >= 0 && nReturn < 0) {
            m_arrayDevID[nIdleDevIndex] = nDevID;
            nReturn = nIdleDevIndex;
        }
        return nReturn;
    }
    
    public void AddDev(int nDevID)
    {
        int nIdleIndex = -1;
        int i = 0;
        for (; i<STICK_NUM_MAX; ++i) {
            if (m_arrayDevID[i] == nDevID) {
                break;
            }
            if(nIdleIndex == -1 && m_arrayDevID[i] == 0)
            {
                nIdleIndex = i;
            }            
        }
        // i only reaches STICK_NUM_MAX when no slot matched. In that case the first free slot is
        // taken, and if none is free the device is not added.
        if (i >= STICK_NUM_MAX && nIdleIndex != -1) {
            m_arrayDevID[nIdleIndex] = nDevID;
        }
    }
    
    public void DelDev(int nDevID)
    {
        for(int i=0; i<STICK_NUM_MAX; ++i)
        {
            if(m_arrayDevID[i] == nDevID)
            {
                // Clears every matching slot; that slot's bits in m_StickMask are left as they
                // are.
                m_arrayDevID[i] = 0;
            }
        }
    }
    
    public void ShowDev()
    {
    	String strDevInfo = "EventAxis::ShowDev(): ";
        for(int i=0; i<STICK_NUM_MAX; ++i)
        {
            if(m_arrayDevID[i] != 0)
            {
            	// Ids are appended with no separator.
            	strDevInfo += m_arrayDevID[i];
            }    
        }
        // The text goes to native tracing and to logcat.
        GL2JNILib.javatrace(5,strDevInfo);
        Log.d("fm",strDevInfo);
    }
}
