/*
 * Java side of a native playback engine. It passes settings to the native layer, owns the Surface
 * or view that video is drawn on, and turns native callbacks into events for one
 * VOCommonPlayerListener. Native callbacks enter through onVOEventInternal, where
 * CheckCallBackParam unpacks Parcel payloads into Java objects. Each result is posted as a Message
 * to EventHandler, whose handleMessage runs on one looper thread, wraps internal objects into
 * public types and calls sendVOEvent. setParameter is the main path into the native layer: some
 * IDs are flattened into int or String arrays, some are served only by the video view controller,
 * and the rest pass through unchanged. init stores the context, library path and engine type that
 * open and the helpers rely on, and destroy tears everything down while holding the lock that
 * synchronous events must take.
 */
package com.telvinex.OSMPPlayerImpl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telvinex.OSMPOutputControl.voOSDisplayManager;
import com.telvinex.OSMPOutputControl.voOSOutputControlServer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_SRC_CUSTOMERTAGID;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsExportListener;
import com.telvinex.OSMPPlayer.VOOSMPChunkInfo;
import com.telvinex.OSMPPlayer.VOOSMPDRMInit;
import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPHTTPDownloadFailure;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPPlaylistData;
import com.telvinex.OSMPPlayer.VOOSMPSessionData;
import com.telvinex.OSMPPlayer.VOOSMPSphericalVideoView;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_AD_RESUME_MODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RENDER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SCREEN_BRIGHTNESS_MODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;
import com.telvinex.OSMPPlayerImpl.OSMPLicenseManager.VOOSMPLicenseManager;
import com.telvinex.OSMPRender.voAudioRender;
import com.telvinex.OSMPRender.voAudioRender.UNSTABLE_REASON;
import com.telvinex.OSMPRender.voVSyncHelper;
import com.telvinex.OSMPSubTitle.VOSubtitleRender;
import com.telvinex.OSMPUtils.VOHdmiCapableChangeListener;
import com.telvinex.OSMPUtils.VOSupportEncoding;
import com.telvinex.OSMPUtils.voBluetoothManager;
import com.telvinex.OSMPUtils.voCustomerTagWrap;
import com.telvinex.OSMPUtils.voDRMHelper;
import com.telvinex.OSMPUtils.voID3Container;
import com.telvinex.OSMPUtils.voID3ContainerImpl;
import com.telvinex.OSMPUtils.voLog;
import com.telvinex.OSMPUtils.voOSAudioFormat;
import com.telvinex.OSMPUtils.voOSAudioFormatImpl;
import com.telvinex.OSMPUtils.voOSAudioRenderFormat;
import com.telvinex.OSMPUtils.voOSChunkInfo;
import com.telvinex.OSMPUtils.voOSChunkInfoImpl;
import com.telvinex.OSMPUtils.voOSChunkSampleImpl;
import com.telvinex.OSMPUtils.voOSConnectPortInfoImpl;
import com.telvinex.OSMPUtils.voOSDRMInit;
import com.telvinex.OSMPUtils.voOSHTTPHeader;
import com.telvinex.OSMPUtils.voOSIOFailedDesc;
import com.telvinex.OSMPUtils.voOSIOFailedDescImpl;
import com.telvinex.OSMPUtils.voOSLoadAudioCodec;
import com.telvinex.OSMPUtils.voOSMPDRM;
import com.telvinex.OSMPUtils.voOSPCMBufferImpl;
import com.telvinex.OSMPUtils.voOSPerformanceData;
import com.telvinex.OSMPUtils.voOSPlaylistDataImpl;
import com.telvinex.OSMPUtils.voOSRect;
import com.telvinex.OSMPUtils.voOSRectImpl;
import com.telvinex.OSMPUtils.voOSSEIPicTiming;
import com.telvinex.OSMPUtils.voOSSEIPicTimingImpl;
import com.telvinex.OSMPUtils.voOSSEIUserDataImpl;
import com.telvinex.OSMPUtils.voOSSessionData;
import com.telvinex.OSMPUtils.voOSSessionDataImpl;
import com.telvinex.OSMPUtils.voOSSrcBAThreshold;
import com.telvinex.OSMPUtils.voOSTimedTag;
import com.telvinex.OSMPUtils.voOSTimedTagImpl;
import com.telvinex.OSMPUtils.voOSType;
import com.telvinex.OSMPUtils.voOSType.VOOSMP_OUTPUT_CONTROL_TYPE;
import com.telvinex.OSMPUtils.voOSVideoPerformance;
import com.telvinex.OSMPUtils.voUnifyDecoderManager;
import com.telvinex.OSMPUtils.voUnifyDecoderManager.VARSKEY;
import com.telvinex.OSMPUtils.voVideoViewController;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Implements the callback interfaces of its helpers: ID3 container, audio render, view controller,
 * output control server, Bluetooth manager, HDMI listener and unified decoder manager. Each helper
 * calls back into this object, which reaches the native layer through mJNI and the listener
 * through mEventHandler.
 */
public class VOCommonPlayerJavaImpl implements voCustomerTagWrap.onID3Listener, voAudioRender.onAudioRenderListener,
                                        voVideoViewController.onViewChangeListener, voOSOutputControlServer.onOutputControlListener,
                                        voBluetoothManager.onStatusChangeListener, VOHdmiCapableChangeListener.Listener,
                                        voUnifyDecoderManager.onUnifyDecoderListener
{
	private static final String TAG = "@@@VOCommonPlayerJavaImpl";
    
    private Context mContext;
    
    /**
     * Last video size from a native callback of ID 15; it is pushed to the view controller as soon
     * as it arrives.
     */
    private int mHeightVideo;
    private int mWidthVideo;
    /**
     * Surface handed to the native layer. It comes from a SurfaceView holder, is created here over
     * a TextureView's SurfaceTexture, or is supplied directly through setSurface.
     */
    private Surface mSurface;
    
    /**
     * Runs on the looper it was built with, so listener events arrive on a single thread. A branch
     * that returns handles its message completely. Every other message falls through to the
     * generic forward at the end, which passes msg.what, arg1, arg2 and obj to the listener
     * unchanged.
     */
    private class EventHandler extends Handler
    {
       public EventHandler(Looper looper)
       {
           super(looper);
       }

       @Override
       public void handleMessage(Message msg)
       {
            // Messages can still be queued after the native side has gone away; they are dropped
            // here instead of being forwarded.
            if (!mJNI.isAvailable()) {
                voLog.w(TAG, "vomeplayer went away with unhandled events");
                return;
            }
            
            if (!VOCommonPlayerJNI.mJNILoaded)
            {
            	voLog.e(TAG, "Fail to load JNI library");
            	return;
            }

	        if (voLog.enablePrintLog())
	        {
	           voLog.v(TAG, "handleMessage id:0x%08x", Integer.valueOf(msg.what));
	        }

	        // Posted with arg1 as the tag kind and arg2 as the timestamp, already cut to int by
	        // the sender. The event is forwarded first. The payload is turned into a String only
	        // for the log line: a timed tag holds a byte array, a DASH emsg box holds a String.
	        if (msg.what == messageCustomerTag)
	        {
	        	sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG, msg.arg1, msg.arg2, msg.obj);
	
	        	// Log the tag content.
	        	String szTimedTag = "";
	        	if (msg.arg1 == VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG.getValue())
	            {
	                szTimedTag = new String((byte[])msg.obj);
	            }
	            else if (msg.arg1 == VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAG_DASH_EMSG_BOX.getValue())
	            {
	                szTimedTag = (String)(msg.obj);
	            }

	        	if (voLog.enablePrintLog())
	            {
	            	voLog.v(TAG, "messageCustomerTag sendVOEvent VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG timestamp is %d, %s", msg.arg2, szTimedTag);
	            }
	        	return;
	        }
	        else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD.getValue())
	        {
	            sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD, msg.arg1, msg.arg2, msg.obj);
	            return;
	        }
	        else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue())
	        {
	            sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL, msg.arg1, msg.arg2, msg.obj);
	            return;
	        }
	        else if(msg.what == messageSetView)
	        {
				setViewInMainThread((View)msg.obj);
				return;
	        }
	        else if (msg.what == messageBluetooth)
	        {
                if(!mAudioRender.DSPClockEnable())
                 {
                     mPlayer.pause();
	                long pos = mPlayer.getPosition();
		         mAudioRender.setBluetoothStatus((Boolean)msg.obj);
	                mPlayer.setPosition(pos);
		         mPlayer.start();
               	}
                return;
	        }
	        else if (msg.what == messageCCSetView || msg.what == 0x2001 )
	        {
				return;
	        }
	        else if(msg.what == 83886084)
	        {
	        	if(mAnalyticsExportListener != null)
	        	{
	        		mAnalyticsExportListener.onVOAnalyticsEvent();
	        	}
	        	return;
	        }
	        else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_SIZE_CHANGED.getValue())
		    {
		   		// The view controller adapts to the new video size. The message has no return, so
		   		// it is also forwarded to the listener at the end.
		   		mVideoViewCtrl.handleExternalMessage(msg);
		    }
	        
            else if (msg.what == 50331653) {
                // The payload is passed unchanged to setParameter(96), which also restarts the
                // output control display listener when a server exists.
                setParameter(96, msg.obj);
                voLog.v(TAG, "Receive VOOSMP_SRC_CB_Output_Control_Settings, SetParam VOOSMP_PID_OUTPUT_CONTROL_SETTINGS.");
                return;
            } else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_BLOCK_OUTPUT.getValue()) {
            	if(voLog.enablePrintLog()){
            		voLog.v(TAG, "Receive VOOSMP_CB_Block_Output, output control type is 0x%X, value is %d", msg.arg1,msg.arg2 );
            	}
            	// The anti-mirroring bit without the all-display bit only calls closeMiracast on
            	// the output control server, and only when blocking.
            	if(((msg.arg1 & VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING.getValue()) > 0) &&
            			((msg.arg1 & VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ALL_DISPLAY.getValue()) == 0)){//Control block Miracast
            		if(mOutputControlServer != null && msg.arg2 == 0){//Block Miracast, disconnect Miracast
            			mOutputControlServer.closeMiracast();
            		}
            	}else if (((msg.arg1 & VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ALL_DISPLAY.getValue()) > 0)||
            	((msg.arg1 & VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDCP.getValue()) > 0)){//Block all Display, except Miracast
            		// Blocking covers the playback view with a black full-size sibling. This needs
            		// the parent to be a RelativeLayout or FrameLayout; any other parent is only
            		// logged. The overlay is created once and reused, taken from its old parent first.
            		if((mView != null)&&(msg.arg2 == 0)){//Block
            			if(mOverWritedView == null){
            				mOverWritedView = new View(mContext);
            				mOverWritedView.setBackgroundColor(Color.BLACK);
            			}
            			// The reused overlay is detached from any earlier parent first. Adding a
            			// view that already has a parent would throw.
            			removeView();
            			android.view.ViewGroup.LayoutParams layoutParamsOW = new android.view.ViewGroup.LayoutParams(
                          android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            			ViewParent vp = mView.getParent();
            			if(vp instanceof RelativeLayout){
            				((RelativeLayout)vp).addView(mOverWritedView, layoutParamsOW);
            			}else if(vp instanceof FrameLayout){
            				((FrameLayout)vp).addView(mOverWritedView, layoutParamsOW);
            			}else{
            				voLog.e(TAG, "Receive VOOSMP_CB_Block_Output, Current playback view's parent layout isn't RelativeLayout or FrameLayout, don't implement block all display function.");
            			}
            		}else if((mView != null)&&(msg.arg2 == 1)){//Unblock
            			// Unblocking only detaches the overlay; the overlay object is kept for the
            			// next block request.
            			removeView();
            		}
            	}
            } else if((msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_ASPECT_RATIO.getValue()) || (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_DISPLAY_CHANGED.getValue())){
                // Aspect ratio and display changes are applied by the view controller and then
                // forwarded as well.
                mVideoViewCtrl.handleExternalMessage(msg);
            } else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_DECODER_STATUS.getValue()) {
                // Native parameter 114 is set to 1, then the event is forwarded like any other.
                mJNI.nativeSetParam(114L, 1);
            } else if (msg.what == 18)
	        {
                // Message 18 is sent on as an adaptive streaming info event with the
                // media-type-change code; its arg1 moves to the second parameter.
                sendVOEvent (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, 
                		VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE.getValue(), msg.arg1, msg.obj);
                return;
            } else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO.getValue())
            {
            	// For these codes obj was built by CheckCallBackParam from a Parcel. Each branch
            	// copies it into the public type before forwarding. Info codes without a branch
            	// here, such as 4 and 11, fall through to the generic forward with the internal
            	// object.
            	if(msg.arg1 == 6)
            	{
        			voLog.d(TAG, "VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK");
        			// Stays null when the native callback carried no payload; the listener then
        			// receives a null object with the event.
        			VOOSMPChunkInfo chunkinfo = null;
        			if(msg.obj != null)
        			{
	        			voOSChunkInfo ci = (voOSChunkInfo)msg.obj;
        				chunkinfo = new VOOSMPChunkInfoImpl(ci.Type(), ci.RootUrl(), ci.Url(), ci.StartTime(), ci.Duration(), ci.TimeScale(), ci.ErrorType().getValue(), ci.ErrorCode(), ci.ChunkID(), ci.DownloadTime(), ci.DownloadSize(), ci.Bitrate());
        			}
        			sendVOEvent (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, 
        					VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK.getValue(), 0, chunkinfo);
        			return;
            	}
            	else if(msg.arg1 == 5)
            	{
            		voLog.d(TAG, "VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DROPPED");
            		VOOSMPChunkInfo chunkinfo = null;
            		if(msg.obj != null)
            		{
	        			voOSChunkInfo ci = (voOSChunkInfo)msg.obj;
            			chunkinfo = new VOOSMPChunkInfoImpl(ci.Type(), ci.RootUrl(), ci.Url(), ci.StartTime(), ci.Duration(), ci.TimeScale(), ci.ErrorType().getValue(), ci.ErrorCode(), ci.ChunkID(), ci.DownloadTime(), ci.DownloadSize(), ci.Bitrate());
            		}
            		sendVOEvent (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, 
        					VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DROPPED.getValue(), 0, chunkinfo);
            		return;
            	}
            	else if(msg.arg1 == 13)
            	{
            		// Only the item list of the internal session data is carried into the public
            		// object.
            		VOOSMPSessionData sessiondata = null;
            		if(msg.obj != null)
            		{
	            		voOSSessionDataImpl dt = (voOSSessionDataImpl)msg.obj;
            			sessiondata = new VOOSMPSessionDataImpl(dt.getItems());
            		}
            		sendVOEvent (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, 
        					VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_SESSION_DATA.getValue(), 0, sessiondata);
            		return;
            	}
            	else if(msg.arg1 == 7)
            	{
            		// Enum fields are sent as their int values, so the public type does not depend
            		// on the internal enums.
            		VOOSMPPlaylistData playlistData = null;
            		if(msg.obj != null)
            		{
	            		voOSPlaylistDataImpl plData = (voOSPlaylistDataImpl)msg.obj;
            			playlistData = new VOOSMPPlaylistDataImpl(plData.getSZRootUrl(), plData.getSZUrl(), plData.getSZNewUrl(), plData.getData(), plData.getDataSize(), plData.getPlaylistType().getValue(), plData.getErrorType().getValue(), plData.getErrorCode());
            		}
            		sendVOEvent (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO, 
        					VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_PLAYLIST_DOWNLOADOK.getValue(), 0, playlistData);
            		return;
            	}
            } else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING.getValue())
            {
            	// Warnings 1 to 3 carry chunk info and warning 4 carries playlist data. Other
            	// warning codes break and fall through to generic forwarding.
            	switch(msg.arg1)
            	{
            	// Warning codes 1 to 3 share one conversion; the warning code itself stays in the
            	// first parameter.
            	case 1:
            	case 2:
            	case 3:
            		{
	            		if (voLog.enablePrintLog())
	            	    {
	            			voLog.d(TAG, "VOOSMP_SRC_CB_Adaptive_Stream_Warning :%d", msg.arg1);
	            	    }
	            		VOOSMPChunkInfo chunkinfo = null;
	        			if(msg.obj != null)
	        			{
		        			voOSChunkInfo ci = (voOSChunkInfo)msg.obj;
	        				chunkinfo = new VOOSMPChunkInfoImpl(ci.Type(), ci.RootUrl(), ci.Url(), ci.StartTime(), ci.Duration(), ci.TimeScale(), ci.ErrorType().getValue(), ci.ErrorCode(), ci.ChunkID(), ci.DownloadTime(), ci.DownloadSize(), ci.Bitrate());
	        			}
	        			sendVOEvent (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING, 
	        					msg.arg1, 0, chunkinfo);
        			}
            		return;
            	case 4:
                	// Warning 4 carries the same playlist layout as info code 7.
                	VOOSMPPlaylistData playlistData = null;
                	if(msg.obj != null)
                	{
                		voOSPlaylistDataImpl plData = (voOSPlaylistDataImpl)msg.obj;
                		playlistData = new VOOSMPPlaylistDataImpl(plData.getSZRootUrl(), plData.getSZUrl(), plData.getSZNewUrl(), plData.getData(), plData.getDataSize(), plData.getPlaylistType().getValue(), plData.getErrorType().getValue(), plData.getErrorCode());
                	}
                	sendVOEvent (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING, 
                			msg.arg1, 0, playlistData);
            		return;
            	default:
            		break;
            	}
            } else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PCM_OUTPUT.getValue())
            {
                // onVOEventInternal already replaced the Parcel with the raw buffer and put the
                // timestamp and buffer size into arg1 and arg2. They are packed into one object,
                // and both event parameters are sent as 0.
                VOOSMPPCMBufferImpl param = new VOOSMPPCMBufferImpl(msg.arg1, msg.arg2,(byte[])msg.obj);
                sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PCM_OUTPUT, 0, 0, param);
                return;
            }
			else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEI_INFO.getValue())
            {
                // Pic timing payloads arrive as voOSSEIPicTiming and user-data payloads as
                // voOSSEIUserDataImpl, both parsed in onVOEventInternal. Other SEI flags fall
                // through to the generic forward.
                if (msg.arg1 == voOSType.VOOSMP_SEI_EVENT_FLAG.VOOSMP_FLAG_SEI_EVENT_PIC_TIMING.getValue())
                {
                    if (voLog.enablePrintLog())
                    {
                        voLog.v(TAG, "VO_OSMP_CB_SEI_INFO event, SEI type, param1 is %d", msg.arg1);
                    }

                    VOOSMPSEIPicTimingImpl impl = null;
                    if (msg.obj != null) {
                        impl = new VOOSMPSEIPicTimingImpl((voOSSEIPicTiming)msg.obj);
                    }

                    sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEI_INFO, msg.arg1, 0, impl);
                    return;
                }
                else if (msg.arg1 == voOSType.VOOSMP_SEI_EVENT_FLAG.VOOSMP_FLAG_SEI_USER_DATA_UNREGISTERED.getValue())
                {                  
                     // A null payload still produces an event, with a null object.
                     VOOSMPSEIUserDataUnregisteredImpl impl = null;
                     if (msg.obj != null) {
                         impl = new VOOSMPSEIUserDataUnregisteredImpl();
                         impl.setData((voOSSEIUserDataImpl)msg.obj);
                     }

                     if (impl == null)
                     {
                    	 if (voLog.enablePrintLog())
    	                 {
    	                    voLog.v(TAG, "VO_OSMP_CB_SEI_INFO event, SEI type, param1 is %d", msg.arg1);
    	                 }
                     }
                     else 
                     {
                    	 if (voLog.enablePrintLog())
    	                 {
    	                    voLog.v(TAG, "VO_OSMP_CB_SEI_INFO event, SEI type, param1 = %d," + 
    	                                                             "FieldCount = %d, FieldLength = %d", 
    	                                                             msg.arg1, impl.getFieldCount(), impl.getFieldLength(0));
    	                 }
                     }
                    
                     sendVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEI_INFO, msg.arg1, 0, impl);
                     return;
                }
            } else if(msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_SEEK_COMPLETE.getValue()){
	            // Seek completion is only logged here and then forwarded at the end.
	            if (voLog.enablePrintLog()) {
	                voLog.v(TAG, "java VOOSMP_CB_SeekComplete, param1 is %d, param2 is :%d vo_ads_manager", msg.arg1 ,msg.arg2);
	            }
		    }	else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED.getValue()) {
                // A non-zero open result makes the native side close the source. The event still
                // reaches the listener with the same arg1.
                if(msg.arg1 != 0)
                    mJNI.nativeClose();
				
		    }	else if (msg.what == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START.getValue()) {
		    }
           
            // Generic forward for every message that did not return. With no listener set, nothing
            // happens.
            if(mEventListener != null){
	    		sendVOEvent(VO_OSMP_CB_EVENT_ID.valueOf(msg.what), msg.arg1, msg.arg2, msg.obj);
	        }
       }
    };

	/**
	 * Created by CreateAnalytics and started or stopped with playback; null until then.
	 */
	private VOOSAnalytics mAnalytics = null;
    /**
     * Created on the first onGetAudioFormat call and updated in place on every later call.
     */
    private voOSAudioFormatImpl mAudioFormat;
	/**
	 * destroy holds this lock for its whole run. trylockAndSendSyncEvent waits up to 100 ms for it
	 * before calling the listener.
	 */
	private ReentrantLock mutex_;
    
	/**
	 * Created lazily by initOutputControl. destroy stops its display listener and clears it.
	 */
	private voOSOutputControlServer mOutputControlServer = null;
	private voVideoViewController mVideoViewCtrl;
	private voOSMPDRM mDRMWrap = null;
    private VOCommonPlayerListener mEventListener;
    private VOOSMPAnalyticsExportListener mAnalyticsExportListener;
	
    private Long mDrmHandle = null;
	/**
	 * Set to 0 in the constructor and read only by getVideoLRC in this class.
	 */
	private int mvlRC;
	
	/**
	 * Receives the requests of native callback 33554464 and serves thumbnails by time. It is reset
	 * on stop, seek and destroy.
	 */
	private voID3Container mID3Container;

	private voUnifyDecoderManager mUnifyDecoderManager;
	/**
	 * Decoder type bit mask. The constructor sets software video and audio; open replaces it with
	 * the value from the open parameter.
	 */
	private int mCodeType;

	/**
	 * Internal message IDs that this class posts to its own handler. They are checked in
	 * handleMessage before the event ID comparisons.
	 */
	private static final int messageBluetooth = 0xF0F0000F;
	private static final int messageSetView = 0xF0F00009;
	private static final int messageCCSetView = 0xF0F0000D;
	private static final int messageCustomerTag = 0xF0F00002;
	
	/**
	 * Set by init. open splits the decoder mask for the unified decoder manager only when this is
	 * VO_OSMP_VOME2_PLAYER.
	 */
	private VO_OSMP_PLAYER_ENGINE mPlayerType;
	private String mLibPath;
	public long mNativeContextAudio;
    
    /**
     * Black overlay used to block display output. It is created on the first block request and
     * then reused.
     */
    private View mOverWritedView;
    /**
     * View the video is attached to. setSurface clears it so that only the raw Surface is used.
     */
    private View mView;

    // DRM license manager of the opened source
	private VOOSMPDrmLicenseManager mUnifiedDrmLicMgr;
	/**
	 * destroy calls destoryDRM only when this is true, that is, only after creatDRM returned
	 * success.
	 */
	private boolean m_bCreateDRMSuccess = false;

	/**
	 * Owning player. destroy sets it to null, and many methods return ERR_UNINITIALIZE or a
	 * neutral value when it is null.
	 */
	private VOCommonPlayerImpl mPlayer = null;
	private VOCommonPlayerJNI mJNI = null;
	/**
	 * Bound to the constructing thread's looper, or to the main looper when that thread has none.
	 * destroy removes its pending messages and clears it.
	 */
	private EventHandler mEventHandler;
	private voAudioRender mAudioRender;
	/**
	 * Non-null only when the current view is a SurfaceView. setViewInSubThread takes its absence
	 * to mean that the Surface was created here.
	 */
	private SurfaceHolder mSurfaceHolder;
	
    private VOSubtitleRender mSubtitleRender = null;
    /**
     * Second subtitle render, created by CreateAnalytics and kept on the same view as the main
     * one.
     */
    private VOSubtitleRender mAnaRender = null;
    private voVSyncHelper mVSyncHelper = null;
    private voBluetoothManager mBluetoothManager = null;
    private VOOSMPType.VO_OSMP_RENDER_TYPE m_RenderType;

    /**
     * Enum ordinals of audio coding types. ORed with 0x200000, they form the IDs that
     * onHdmiConnectChanged and setParameter use for AC3 and EAC3 output.
     */
    private static final int RENDER_FORMAT_PCM = voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingPCM.ordinal();
    private static final int RENDER_FORMAT_AC3 = voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingAC3.ordinal();
    private static final int RENDER_FORMAT_EAC3 = voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingEAC3.ordinal();
    /**
     * True only on one manufacturer's devices whose model starts with "AFT", with the two listed
     * models excluded. Only then are HDMI capability changes watched.
     */
    private final static boolean IS_AMZN = Build.MANUFACTURER.equals("Amazon") &&
            Build.MODEL.startsWith("AFT") &&
            !Build.MODEL.equals("AFTB") &&
            !Build.MODEL.equals("AFTM");
    private VOHdmiCapableChangeListener mHdmiMgr = null;
    /**
     * Last HDMI encoding set that was applied. A change event equal to it is ignored.
     */
    private VOSupportEncoding currentEncoding = new VOSupportEncoding(new int[]{2}, 0);
    
    /**
     * Default export listener, so the analytics message can be delivered before a real listener is
     * set.
     */
    private static final class NullAnalyticsExportListener implements VOOSMPAnalyticsExportListener {
		@Override
		public void onVOAnalyticsEvent() {
			// do nothing
		}
    }

	/**
	 * Builds the helpers that need no Context; init supplies the context later. The handler binds
	 * to the calling thread's looper when it has one, otherwise to the main looper, and that
	 * choice fixes the thread on which every listener event arrives.
	 */
	public VOCommonPlayerJavaImpl(VOCommonPlayerImpl player, VOCommonPlayerJNI jniclass)
	{
		mPlayer = player;
		mJNI = jniclass;
        
        mutex_ = new ReentrantLock();
        
		Looper looper = Looper.myLooper();
		if(looper != null)
		{
			mEventHandler = new EventHandler(looper);
			if (voLog.enablePrintLog())
			{
				voLog.i(TAG, "myLooper()" + looper.getThread().getId());
			}
		}
		else
		{
			looper = Looper.getMainLooper();
			if(looper != null)
			{
				mEventHandler = new EventHandler(looper);
				if (voLog.enablePrintLog())
				{
					voLog.i(TAG, "getMainLooper()" + looper.getThread().getId());
				}
			}
			else
				mEventHandler = null;
		}
        
		mAudioRender = new voAudioRender(this);
		mEventListener = null;
		mContext = null;
		mPlayerType = null;
		mNativeContextAudio = 0;

        mVideoViewCtrl = new voVideoViewController();
        mVideoViewCtrl.setViewChangeListener(this);
        mVideoViewCtrl.withEnforceSWVideoScaling(false);

        mUnifyDecoderManager = new voUnifyDecoderManager();
        mUnifyDecoderManager.setListener(this);
        // Software video and audio decoding until open supplies another mask.
        mCodeType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
        
        mUnifiedDrmLicMgr = null;
        
        mAnalyticsExportListener = new NullAnalyticsExportListener();
        
        mvlRC = 0;
        mID3Container= new voID3ContainerImpl();
	
		voLog.i(TAG, "VOCommonPlayerImpl construct.");
	}

	/**
	 * For ID 4141 it also posts the Bluetooth message. The flag is true only when param equals
	 * Integer 1, because Integer.equals is false for a Long 1. The value is then passed to the
	 * native layer in every case.
	 */
	@Override
	public int SetParam(long nID, Object param)
	{	
		if(nID == 4141L)
		{
			mEventHandler.sendMessage(mEventHandler.obtainMessage(messageBluetooth, Boolean.valueOf(param.equals(1))));
		}
		
		return mJNI.nativeSetParam(nID, param);
	}

	/**
	 * Synchronized so that two HDMI notifications cannot interleave. An unplug pauses content that
	 * is playing. A plug re-applies the AC3 (key 5) and EAC3 (key 6) capability strings, each
	 * first set to "NULL" and then to the real value. For AC3, the "NULL" step also makes
	 * setParameter ask the audio render to rebuild its track.
	 */
	@Override
	public void onHdmiConnectChanged(VOSupportEncoding supportEncoding)
    {
    	if(IS_AMZN)
    	{
	    	synchronized (this)
	    	{
	    		// An equal encoding set means nothing changed, so neither playback nor audio
	    		// capability is touched.
	    		if(supportEncoding.equals(currentEncoding))
	    		{
	    			return;
	    		}
	    		currentEncoding = supportEncoding;
	    		VO_OSMP_STATE currentState = mPlayer.getPlayerState();	    			
	    		if(supportEncoding.getIsPlugged() == 0)
	    		{
	    			if(currentState == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING)
	    			{
	    				mPlayer.pause();
	    			}
	    		}
	    		else
	    		{
	    			//set audio capability
	    			HashMap<Integer, String> select = supportEncoding.getCapableEncodings();
	                for (Integer key : select.keySet())
	                {
	                    if(5 == key.intValue())
	                    {
	                    	setParameter(0x200000 | RENDER_FORMAT_AC3, "NULL");
	                    	setParameter(0x200000 | RENDER_FORMAT_AC3, select.get(key));
	                    }
	                    if(6 == key.intValue())
	                    {
	                    	setParameter(0x200000 | RENDER_FORMAT_EAC3, "NULL");
	                    	setParameter(0x200000 | RENDER_FORMAT_EAC3, select.get(key));
	                    }
	                }		    				
	    		}
	    	}
    	}
    }
	
    /**
     * Forwards to the audio render, which is null after destroy.
     */
    @Override
    public void onHdmiDisconnect()
    {
    	if(mAudioRender != null)
    	{
        	mAudioRender.hdmiDisConnect();
    	}
    }
    
	/**
	 * Returns 0 only on API 17 or later when voOSDisplayManager reports HDCP for the queried
	 * output: isHDCPForHDMI for the HDCP type, isHDCPForMiracast for anti-mirroring. Every other
	 * case returns ERR_UNKNOWN. param2 is only logged.
	 */
	private int queryOutputControlCapacity(int param1, int param2){
		int ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();

		switch (VOOSMP_OUTPUT_CONTROL_TYPE.valueOf(param1))
		{
		case VOOSMP_OUTPUT_CONTROL_TYPE_HDCP :
		{
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				voOSDisplayManager display = new voOSDisplayManager(
						mContext);
				if (display.isHDCPForHDMI())
					ret = 0;
				
		        if (voLog.enablePrintLog())
		        {
					voLog.i(TAG, "VOOSMP_CB_Query_Output_Control_Capacity, param1 is 0x%08X, param2 is 0x%08X. return is %d.", param1, param2, ret);
		        }
			} else {
		        if (voLog.enablePrintLog())
		        {
					voLog.i(TAG, "VOOSMP_CB_Query_Output_Control_Capacity, device OS version %s is too old, don't support check if support HDCP and get SecureFlag.", Build.VERSION.RELEASE);
		        }
		        ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
			}
		}
			break;
		
		case VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING :
		{
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				voOSDisplayManager display = new voOSDisplayManager(
						mContext);
				if (display.isHDCPForMiracast())
					ret = 0;
				
		        if (voLog.enablePrintLog())
		        {
					voLog.i(TAG, "VOOSMP_CB_Query_Output_Control_Capacity, param1 is 0x%08X, param2 is 0x%08X. return is %d.", param1, param2, ret);
		        }
			} else {
		        if (voLog.enablePrintLog())
		        {
					voLog.i(TAG, "VOOSMP_CB_Query_Output_Control_Capacity, device OS version %s is too old, don't support check if support HDCP and get SecureFlag.", Build.VERSION.RELEASE);
		        }
		        ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
			}
		}
			break;
			
		default :
		{
			ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
		}
			break;
		}		
		return ret;
	}

    /**
     * Creates the server once; later calls do nothing. The server is given mEventHandler and the
     * context, so it must be called after init.
     */
    private void initOutputControl(){
        if(mOutputControlServer == null){
            mOutputControlServer = new voOSOutputControlServer(mContext, mEventHandler);
            mOutputControlServer.setOutputControlListener(this);
            mOutputControlServer.startDisplayListener();
        }
    }

	// send the event message to correlative handler
	private VO_OSMP_RETURN_CODE sendVOEvent(VO_OSMP_CB_EVENT_ID ID_Event, int param1, int param2, Object obj)
	{
		// ID_MAX is swallowed and reported as success. With no listener the result is
		// ERR_UNINITIALIZE; otherwise it is whatever the listener returns.
		VO_OSMP_RETURN_CODE ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		if(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_EVENT_ID_MAX == ID_Event) {
			if(voLog.enablePrintLog()){
				voLog.d(TAG, "Don't send event for onVOEvent (ID_MAX detected). param1 is 0x%X, param2 is 0x%X. ", param1 ,param2);
			}
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    	}

		if(mEventListener == null){
			ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		else{
	        if(voLog.enablePrintLog() 
	        && VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO != ID_Event
	        && VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD != ID_Event){
		    	voLog.i(TAG, "send onVOEvent to listener: " + ID_Event + " - 0x%08X", ID_Event.getValue());
			}
	        ret = mEventListener.onVOEvent(ID_Event, param1, param2, obj);
		}

		return ret;
	}

	/**
	 * IDs whose branch returns are converted for the native side or handled locally. The AC3
	 * render-format and 65546 branches do their local work and then fall through to the generic
	 * nativeSetParam at the end, as does every ID without a branch. Nothing reaches the native
	 * layer when the JNI library failed to load.
	 */
	public VO_OSMP_RETURN_CODE setParameter(int nID, Object value)
	{
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
        	return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }
        
	    int ret = -1;
	    if (nID == 50331674){
            // Sent as a two-element String array in the order name, value.
            String[] header = new String[2];
            voOSHTTPHeader data = (voOSHTTPHeader)value;
            header[0] = data.getHeaderName();
            header[1] = data.getHeaderValue();
            ret = mJNI.nativeSetParam(nID,header);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
        } else if (nID == 50331675) {
            // The audio port goes in slot 0 and the video port in slot 1.
            int[] port = new int[2];
            voOSConnectPortInfoImpl data = (voOSConnectPortInfoImpl)value;
            if(voLog.enablePrintLog())
            {
            	voLog.e(TAG, "SetParam VOOSMP_SRC_PID_RTSP_CONNECTION_PORT, audio is %d video is %d ", Integer.valueOf(data.AudioConnectPort()), Integer.valueOf(data.VideoConnectPort()));
            }
            port[0] = data.AudioConnectPort();
            port[1] = data.VideoConnectPort();
            ret = mJNI.nativeSetParam(nID,port);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
        } else if (nID == 50331686) {
            // The upper threshold goes in slot 0 and the lower in slot 1.
            int[] threshold = new int[2];
            voOSSrcBAThreshold data = (voOSSrcBAThreshold)value;
            threshold[0] = data.getUpper();
            threshold[1] = data.getLower();
            ret = mJNI.nativeSetParam(nID,threshold);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
        }else if (nID == 50331702){
            // An Integer is widened so the native side always receives a Long; a Long passes as
            // is. Any other type skips the native call and returns valueOf(-1).
            if(value instanceof Integer)
            {
                ret = mJNI.nativeSetParam(nID, ((Integer)value).longValue());
            }
            else if(value instanceof Long)
            {
                ret = mJNI.nativeSetParam(nID, value);
            }
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
        } else if (nID == 26 || nID == 50331661) {
            // Only the first six of ten slots are filled; slots 6 to 9 stay 0.
            int[] p = new int[10];
            voOSPerformanceData data = (voOSPerformanceData) value;
            p[0] = data.CodecType();
            p[1] = data.BitRate();
            p[2] = data.VideoWidth();
            p[3] = data.VideoHeight();
            p[4] = data.ProfileLevel();
            p[5] = data.FPS();
            ret = mJNI.nativeSetParam(nID,p);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
        }else if (nID == 69) {
			// Needs a SurfaceView. It also becomes mView, and its holder's Surface is what reaches
			// the native layer. Any other type returns ERR_ARGUMENT with no native call.
			if (value instanceof SurfaceView) {
				mView = (SurfaceView) value;
				mSurfaceHolder = ((SurfaceView) mView).getHolder();
				
				if(mSurfaceHolder != null)
					mSurface = mSurfaceHolder.getSurface();
				else
					mSurface = null;
				
				if (voLog.enablePrintLog()) {
					voLog.v(TAG, "set VOOSMP_PID_IOMX_PROBE suface is " + mSurfaceHolder + " ID = "
							+ nID + " , mSurface is " + mSurface);
				}

				int nRet = mJNI.nativeSetParam(nID, mSurface);
				
				if (voLog.enablePrintLog()) {
					voLog.v(TAG, "set VOOSMP_PID_IOMX_PROBE result is %d ", nRet);
				}
				return VO_OSMP_RETURN_CODE.valueOf(nRet);
			} else {
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
			}

        } else if(nID == 53) {
            // Null data returns ERR_UNKNOWN with no native call.
            if(value == null)
            {
                voLog.i(TAG, "Param data is NULL!");
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
            }

        	voOSVideoPerformance data = (voOSVideoPerformance)value;
        	// Of the 30 slots, only indices 0, 6 to 9 and 12 get values; all others stay 0.
        	int[] performanceData = new int[30];
        	performanceData[0]  = data.LastTime();
            performanceData[6]  = data.SourceTimeNum();
            performanceData[7]  = data.CodecTimeNum();
            performanceData[8]  = data.RenderTimeNum();
            performanceData[9]  = data.JitterNum();
            
            performanceData[12] = data.CPULoad();
            
       		ret = mJNI.nativeSetParam(nID, performanceData);
	    	return VO_OSMP_RETURN_CODE.valueOf(ret);
        } else if(nID == 15 || nID == 10498 || nID == 4135 || nID == 58){
            // These four IDs are served only by the video view controller and never reach the
            // native layer. For 58 the subtitle render is detached from its view first.
            if(nID == 58 && mSubtitleRender != null)
                mSubtitleRender.setSurfaceView(null);
            mVideoViewCtrl.SetParam(nID, value);
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
        else if (nID == 92) {
                // Same four-slot layout as in onSetAudioParam: sample rate, channels, sample bits,
                // buffer size.
                int[] a = new int[4];
                voOSAudioRenderFormat data = (voOSAudioRenderFormat) value;
                a[0] = data.getSampleRate();
                a[1] = data.getChannels();
                a[2] = data.getSampleBits();
                a[3] = data.getBufferSize();
                ret = mJNI.nativeSetParam(nID, a);
                return VO_OSMP_RETURN_CODE.valueOf(ret);
        }
		else if(nID == 102)
		{
			voLog.i(TAG, "VOOSMP_PID_SECOND_SURFACE");
			ret = mJNI.nativeSetParam(nID, value);
			return VO_OSMP_RETURN_CODE.valueOf(ret);
		}
		else if (nID == 103) {
            // Encoded as {codec value, 1 when enabled else 0}. For VOOSMP_AUDIO_CodingDOLBY the
            // same flag is also set under native ID 39; the result of that second call is not
            // returned.
            voOSLoadAudioCodec data = (voOSLoadAudioCodec)value;
            int a[] = new int[2];
            if (data.isEnable()) {
                a[0] = data.getCodec().getValue();
                a[1] = 1;
            } else {
                a[0] = data.getCodec().getValue();
                a[1] = 0;
            }
            ret = mJNI.nativeSetParam(nID, a);
            if (data.getCodec() == voOSType.VOOSMP_AUDIO_CODINGTYPE.VOOSMP_AUDIO_CodingDOLBY)
            {
                mJNI.nativeSetParam(39L, a[1]);
            }
            
		    return VO_OSMP_RETURN_CODE.valueOf(ret);
		}
		else if (nID == 96){
            // After the native call, an existing output control server restarts its display
            // listener.
            ret = mJNI.nativeSetParam(nID, value);
            if(mOutputControlServer != null){
                mOutputControlServer.startDisplayListener();
            }
		    return VO_OSMP_RETURN_CODE.valueOf(ret);
		}
		else if (nID == (0x200000 | RENDER_FORMAT_AC3))
		{
			// Only "NULL" triggers the audio track rebuild. The value, "NULL" included, still goes
			// to the native layer below, because this branch does not return.
			String str = (String) value;
			if(str.equals("NULL"))
			{
				mAudioRender.notifyReconfigAudioTrack(UNSTABLE_REASON.CONNECTION_STATE_CHANGE);						
				voLog.i(TAG, "[RECONFIG] notifyReconfigAudioTrack");		
			}
		}
		else if(nID == 65546){
            // Schemes 0 to 3 are also applied to the VSync helper on API 16 or later when the
            // helper exists. The value is passed to the native layer either way.
            int scheme = (Integer) value;
			if(android.os.Build.VERSION.SDK_INT >= 16&&mVSyncHelper != null&&scheme>=0&&scheme<=3){
				mVSyncHelper.setVSyncScheme(scheme);
			}
		}
		
        ret = mJNI.nativeSetParam(nID, value);
       
		return VO_OSMP_RETURN_CODE.valueOf(ret);
	}

	/**
	 * The object returned by the native call is only logged. Callers such as
	 * getVideoDecodingBitrate read the array they passed in afterwards. Once the library is
	 * loaded, the result is always ERR_NONE.
	 */
	public VO_OSMP_RETURN_CODE getParameter(int nID, Object value)
	{
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
        	return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }
        
		Object obj = mJNI.nativeGetParam(nID, value);
		if (voLog.enablePrintLog())
		{
			voLog.d(TAG, "getParam id:0x%08X ret obj:%p", Integer.valueOf(nID), obj);
		}

		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
	/**
	 * Returns the native object directly, or null when the library is missing.
	 */
	public Object getParameter2(int nID, Object value)
	{
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            voLog.e(TAG, "Fail to load JNI library");
            return null;
        }
        
		if (voLog.enablePrintLog())
		{
			voLog.d(TAG, "getParam id:0x%08X", Integer.valueOf(nID));
		}
		
		return mJNI.nativeGetParam(nID, value);
	}

	/**
	 * Stores the context, engine type and library path, resets the render type to native window,
	 * and hands the subtitle render (69636) and the VSync context (69648) to the native layer.
	 * Bluetooth and HDMI watchers are created only when absent, so a repeated init keeps the
	 * existing ones. The result is the native init code; later helper steps do not change it.
	 */
	public VO_OSMP_RETURN_CODE init(VO_OSMP_PLAYER_ENGINE playEngineType, VOOSMPInitParam initParam)
	{
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            voLog.e(TAG, "Fail to load JNI library from Init()");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }
		
		mContext = (Context)initParam.getContext();
		mPlayerType = playEngineType;
		mLibPath = initParam.getLibraryPath();
		m_RenderType = VOOSMPType.VO_OSMP_RENDER_TYPE.VO_OSMP_RENDER_TYPE_NATIVE_WINDOW;
		// Re-registered on each init because destroy clears this listener.
		mID3Container.setID3Listener(this);
		
		int rc = mJNI.nativeInit(playEngineType.getValue(), initParam);

        // The render and the view controller may have been released by destroy(), so new ones
        // are created for re-init.
        if(mAudioRender == null){
            mAudioRender = new voAudioRender(this);
        }
        // Runs after nativeInit so that the render is initialized against an initialized native
        // player.
        mAudioRender.init();
       
        if(mVideoViewCtrl == null){
            mVideoViewCtrl = new voVideoViewController();
        }
        mVideoViewCtrl.withContext(mContext);
        mUnifyDecoderManager.setParam(VARSKEY.VARSKEY_CONTEXT, mContext);
        mUnifyDecoderManager.setParam(VARSKEY.VARSKEY_VIEW_CONTROL, mVideoViewCtrl);
        
        if (mSubtitleRender == null) {
            mSubtitleRender = new VOSubtitleRender();
        }
		// The subtitle render is reused across inits and handed to the native layer each time.
		setParameter(69636, mSubtitleRender);
        
		// The controller is reset and re-wired here because destroy may have replaced it with a
		// fresh instance.
		mVideoViewCtrl.reset();
		mVideoViewCtrl.setViewChangeListener(this);
        mVideoViewCtrl.withEnforceSWVideoScaling(false);
		
		setRenderType(VOOSMPType.VO_OSMP_RENDER_TYPE.VO_OSMP_RENDER_TYPE_NATIVE_WINDOW);
		if (android.os.Build.VERSION.SDK_INT >= 16)
		{
			// newVSyncHelper may return null. No VSync context is then passed, and start and stop
			// skip VSync.
			mVSyncHelper = voVSyncHelper.newVSyncHelper(mContext);
			if (null != mVSyncHelper)
			{
				mVSyncHelper.init();
				setParameter(69648,mVSyncHelper.getContext());
			}
		}
		
		// bluetooth
		if (null == mBluetoothManager)
		{
			mBluetoothManager = new voBluetoothManager(mContext, this);
			mBluetoothManager.init();
		}
		
		// AMZN HDMI
		if (IS_AMZN)
		{
	        if(mHdmiMgr == null)
	        {
	        	mHdmiMgr = new VOHdmiCapableChangeListener(mContext, this);
	        	voLog.i(TAG, "new VOHdmiCapableChangeListener object "+mHdmiMgr);
	
	        	mHdmiMgr.register();
	        }
		}
		
		return VO_OSMP_RETURN_CODE.valueOf(rc);
	}

	/**
	 * Accepts null to detach, a SurfaceView, or a TextureView on API 14 or later; anything else
	 * returns ERR_PARAMID. The native Surface is swapped on the calling thread, while view
	 * controller and subtitle work runs on the main thread, directly when already there and
	 * through a message otherwise.
	 */
	public int setView(View sv)
	{
		if (!VOCommonPlayerJNI.mJNILoaded)
		{
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
		}

        if (sv != null)
        {
            boolean isSupported = false;

            if (sv instanceof SurfaceView) {
                isSupported = true;
             }

            else if (android.os.Build.VERSION.SDK_INT >= 14 && sv instanceof TextureView){
                isSupported = true;
            }

            if(!isSupported)
            {
                voLog.e(TAG, "SetView parameter should be SurfaceView or TextureView or voSurfaceView or voTextureView.");
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAMID.getValue();
            }
        }
		
        // Must run before setViewInMainThread, which reads the mSurfaceHolder set here.
        setViewInSubThread(sv);
        if(Looper.myLooper() == Looper.getMainLooper())
			setViewInMainThread(sv);
        else
        	new EventHandler(Looper.getMainLooper()).obtainMessage(messageSetView, sv).sendToTarget();

        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}

    /**
     * Replaces the native Surface. The old one is released only when this class created it. The
     * new one comes from the SurfaceView holder, or is created over the TextureView's
     * SurfaceTexture. A null view passes a null Surface to the native side, and an invalid Surface
     * is logged but still passed on.
     */
    private void setViewInSubThread(View sv)
    {

        if (!VOCommonPlayerJNI.mJNILoaded) {
            voLog.e(TAG, "Fail to load JNI library");
            return;
        }

        // Only a Surface made for a TextureView belongs to the player, so only that one is released.
        if (null != mSurface && null == mSurfaceHolder)
            mSurface.release();
        mSurface = null;
        mSurfaceHolder = null;
        
        if (null == sv) {
            voLog.w(TAG, "SetView Surface Destroy");
        }
        else if (sv instanceof SurfaceView) {
            mSurfaceHolder = ((SurfaceView)sv).getHolder();
            if (voLog.enablePrintLog()){
                voLog.i(TAG, "setDisplay surface is " + mSurfaceHolder);
            }
            if(mSurfaceHolder != null)
                mSurface = mSurfaceHolder.getSurface();
       }
       else if (sv instanceof TextureView){
            SurfaceTexture surfaceTexture = ((TextureView)sv).getSurfaceTexture();
            mSurface = new Surface(surfaceTexture);
        }

       if(null != mSurface && !mSurface.isValid()){
            voLog.e(TAG, "@@@Surface surface is inValid");
        }

        mJNI.nativeSetView(mSurface);
    }
    
    /**
     * Detaches the block overlay from whatever parent holds it; does nothing when it is not
     * attached.
     */
    private void removeView(){
		if(mOverWritedView != null){
			ViewGroup vp = (ViewGroup)mOverWritedView.getParent();
			if(vp != null){
				vp.removeView(mOverWritedView);
			}
		}
    }
    
    /**
     * Runs on the main looper. It records the view and attaches the view controller, the subtitle
     * render and the analytics render to it.
     */
    private void setViewInMainThread(View sv){

        if (!VOCommonPlayerJNI.mJNILoaded) {
            voLog.e(TAG, "Fail to load JNI library");
            return;
        }
        
		mView = sv;

        // Receives both the view and the holder. The holder is null for a TextureView.
        mVideoViewCtrl.withSurfaceView(mView, mSurfaceHolder);
        if (voLog.enablePrintLog()){
            voLog.i(TAG, "setViewInMainThread is " + mView);
        }
        if (null != mSubtitleRender){
            mSubtitleRender.setSurfaceView(sv);
        }
        if (null != mAnaRender){
            mAnaRender.setSurfaceView(sv);
        }
	}
	
    public void resetID3() {
        if(mID3Container != null)
        {
            mID3Container.reset();
        }
    }
    
	/**
	 * Only the view controller is told; the native layer is not called.
	 */
	public int setViewSize(int width, int height) {
		mVideoViewCtrl.setViewSize(width, height);
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}

	/**
	 * Checks in order that the library is loaded, the player exists, and url and type are
	 * non-null. openParam must be non-null, since its decoder type and license manager are read
	 * without a check.
	 */
	public VO_OSMP_RETURN_CODE open(String url,	VO_OSMP_SRC_FLAG flag, VO_OSMP_SRC_FORMAT type, VOOSMPOpenParam openParam) 
	{
        if (!VOCommonPlayerJNI.mJNILoaded) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
        }
        
		if(mPlayer == null) {
			voLog.e(TAG, "mPlayer cannot be null");
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}

        if (null == url || null == type) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAMID;
        }

        // An invalid Surface is only logged; open continues with it.
        if (null != mSurface && !mSurface.isValid()) {
            voLog.e(TAG, "@@@Surface VOCommonPlayerImpl::open surface is inValid -----------");
        }

		mCodeType = openParam.getDecoderType();

        // For VOME2, the decoder mask is applied to the unified decoder manager before opening,
        // and any failure returns ERR_IMPLEMENT without opening.
        if (mPlayerType == VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER)
        {
        	VO_OSMP_RETURN_CODE rc = setCodeType(mCodeType);
        	if (VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != rc)
          	{
           		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
           	}
        }

		int fmt = type.getValue();

		mUnifiedDrmLicMgr = openParam.getDrmLicenseManager();

        // When a VOOSMPLicenseManager is passed in, it is replaced by a new one built from the
        // context and library path; that one is opened and its context goes to the native layer
        // under 50397188. Any other manager contributes a JSON DRM description under 50397190,
        // when getDRMData returns one, and then its context under 50397188.
        if (null != mUnifiedDrmLicMgr) { 
       	 	if (mUnifiedDrmLicMgr instanceof VOOSMPLicenseManager) {
               mUnifiedDrmLicMgr = VOOSMPLicenseManager.newLicenseManager(mContext, mLibPath);
               if(null == mUnifiedDrmLicMgr) {
                 voLog.e(TAG, "DRM license manager initialize failed");
                 return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
               }
               ((VOOSMPLicenseManager)mUnifiedDrmLicMgr).open();
               setParameter(50397188, mUnifiedDrmLicMgr.getContext());
          	} else {
                  JSONObject data = voDRMHelper.getDRMData(mUnifiedDrmLicMgr.getVenderID(), "DRM_TYPE", mUnifiedDrmLicMgr.getPreference());
                  if (null != data) {
            	      setParameter(50397190, data.toString());
                  }
          	      setParameter(50397188, mUnifiedDrmLicMgr.getContext());
       	   	}
       }

		// Bit 1 is always ORed into the caller's flags before the native open.
		int rc = mJNI.nativeOpen(url, (flag.getValue() | 1), fmt, openParam, mSurface);

		if (voLog.enablePrintLog()) 
		{
			voLog.i(TAG, "VOCommonPlayerImpl open, return " + Integer.toHexString(rc));
		}
		
		return VO_OSMP_RETURN_CODE.valueOf(rc);
	}

	/**
	 * Splits the mask into its video bits and its audio bits. Audio is set first and video second,
	 * and a failed audio call skips the video call. With the default mask VIDEO_SW | AUDIO_SW,
	 * audioDec is just the AUDIO_SW bit and videoDec just the VIDEO_SW bit. Bits outside both
	 * groups are dropped.
	 */
	private VO_OSMP_RETURN_CODE setCodeType(int codetype) {
		int videoType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() 
				     | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_IOMX.getValue()
				     | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_MEDIACODEC.getValue()
				     | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED.getValue();
		
		int audioType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue() 
				| VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_MEDIACODEC.getValue() | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_IOMX.getValue();

		int videoDec = (codetype & videoType);
		int audioDec = (codetype & audioType);
		
       int rc = mUnifyDecoderManager.setCodeType(2293760, audioDec);

        if (VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue() != rc) {
            return VO_OSMP_RETURN_CODE.valueOf(rc);
        }
        rc = mUnifyDecoderManager.setCodeType(2359296, videoDec);

      return VO_OSMP_RETURN_CODE.valueOf(rc);
	}

	/**
	 * Needs a Surface or a view; otherwise it returns ERR_UNINITIALIZE with nothing started. It
	 * starts the audio render and analytics if present, then enables VSync and passes its context
	 * to the native side again.
	 */
	public int start()
	{
        if (mSurface == null && mView == null) {
            voLog.e(TAG, "SurfaceView/Surface should be set before open function");
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }

        mAudioRender.run();

		if( mAnalytics != null )
		{
			mAnalytics.start();
		}
		
		if (null != mVSyncHelper)
		{
			mVSyncHelper.enable();
			setParameter(69648, mVSyncHelper.getContext());
		}

		return 0;
	}
    
    /**
     * Only removes the block overlay, and only on the main thread, because Android views may be
     * changed only there.
     */
    public void close() {
        if(Looper.myLooper() == Looper.getMainLooper()){
            removeView();
        }
    }

	/**
	 * Pauses only the Java audio render; the native side is not called here.
	 */
	public int pause()
	{
		if(mAudioRender != null) {
			mAudioRender.pause();
		}
		
		return 0;
	}

	public int stopRender()
	{
		if(mAudioRender != null) {
			mAudioRender.stop();
		}
		
		return 0;
	}

	/**
	 * Order: analytics, license manager close, audio render stop, view controller stop. Then the
	 * native VSync context is cleared with 0L before the helper is disabled, the reverse of start.
	 * ID3 data is reset last. Returns stopRender's result, which is always 0.
	 */
	public int stop()
	{
        if(mPlayer == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }

		if ( mAnalytics != null)
		{
			mAnalytics.stop();
		}
		
		if (mUnifiedDrmLicMgr != null && mUnifiedDrmLicMgr instanceof VOOSMPLicenseManager) {
		    ((VOOSMPLicenseManager)mUnifiedDrmLicMgr).close();
		}
		
		int rc = stopRender();
        mVideoViewCtrl.stop();
		if(voLog.enablePrintLog()) {
			voLog.i(TAG, "stop, return " + Integer.toHexString(rc));
		}
		
		if (null != mVSyncHelper)
		{
			setParameter(69648,0L);
			mVSyncHelper.disable();
		}
        
		resetID3();
		
		return rc;
	}

	/**
	 * Detaches through setView(null), so the native layer receives a null Surface.
	 */
	public int suspend() {
		setView(null);
		return 0;
	}

	/**
	 * Drops queued audio and asks the render to rebuild its track for a seek.
	 */
	public void  resetAudioRender() 
	{
		if(mAudioRender != null) {
			mAudioRender.flush();
			mAudioRender
					.notifyReconfigAudioTrack(UNSTABLE_REASON.SEEK);
		}
        	if(voLog.enablePrintLog())
	  		voLog.i(TAG, "resetAudioRender");
	}

	/**
	 * No native seek happens here: only the audio render is flushed and ID3 data is reset. second
	 * is only logged.
	 */
	public int seek(int second)
	{   
        if(mPlayer == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
		resetAudioRender();
        if(voLog.enablePrintLog())
		voLog.i(TAG, "seek :%d " , second);
		resetID3();
		
		return 0;
	}

	/**
	 * Applied on the Java audio render only.
	 */
	public VO_OSMP_RETURN_CODE setVolume(float leftVolume, float rightVolume) 
	{
		mAudioRender.arsetVolume(leftVolume,rightVolume);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * Tells the view controller, under 4135, that a surface change is complete.
	 */
	public VO_OSMP_RETURN_CODE setSurfaceChangeFinished() {
		mVideoViewCtrl.SetParam(4135L, 1); 
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * Replaces the listener. Null stops all asynchronous events, and sendVOEvent then returns
	 * ERR_UNINITIALIZE.
	 */
	public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener instance) {
		mEventListener = instance;
		
		voLog.i(TAG, "VOCommonPlayerImpl setOnEventListener ");
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
	/**
	 * Decides by the release string. Strings starting with "1.", "2.0" or "2.1" give false; any
	 * other, such as "2.2" or "4.4", gives true.
	 */
	private boolean isFroyoOrAbove() {
	        return !android.os.Build.VERSION.RELEASE.startsWith("1.") &&
	        		!android.os.Build.VERSION.RELEASE.startsWith("2.0") &&
					!android.os.Build.VERSION.RELEASE.startsWith("2.1");
	}

	/**
	 * The type is stored and given to the decoder manager, whose result becomes the return code.
	 */
	public VO_OSMP_RETURN_CODE setRenderType(VO_OSMP_RENDER_TYPE renderType) 
	{
		if(voLog.enablePrintLog()) {
			voLog.i(TAG, "VOCommonPlayerImpl setRenderType: " + renderType.toString());
		}
        m_RenderType = renderType;
		return VO_OSMP_RETURN_CODE.valueOf(mUnifyDecoderManager.setParam(VARSKEY.VARSKEY_RENDER_TYPE,Integer.valueOf(renderType.getValue())));
	}
	
	/**
	 * The mode goes to the view controller first. Then it goes to the native layer with the
	 * rectangle as {left, top, right, bottom}, or as four zeros when rect is null.
	 */
	public VO_OSMP_RETURN_CODE setZoomMode(VO_OSMP_ZOOM_MODE zoommode, Rect rect) {
		if (!VOCommonPlayerJNI.mJNILoaded)
		{
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
		}
		if (voLog.enablePrintLog())
		{
			if (null != rect)
			{
				voLog.i2("mode: %s, rect: left: %d - top: %d - right: %d - bottom: %d", zoommode.toString(), rect.left, rect.top, rect.right, rect.bottom);
			}
			else
			{
				voLog.i2("mode: %s", zoommode.toString());
			}
		}
		if (null == mPlayer) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		}
		
		mVideoViewCtrl.setZoomMode(zoommode.getValue());
		
		if (null == rect)
        {
			return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetZoomMode(zoommode.getValue(), new int[] {0,0,0,0}));
        }
		
        return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeSetZoomMode(zoommode.getValue(), new int[] {rect.left, rect.top, rect.right, rect.bottom}));
	}

	public int enforceSoftwareVideoScaling(boolean enable) {
		mVideoViewCtrl.withEnforceSWVideoScaling(enable);
		return 0;
	}
	
	/**
	 * Set in two places: the decoder manager flag and native ID 128 as 1 or 0.
	 */
	public VO_OSMP_RETURN_CODE enableSEIPostProcessVideo(boolean enable)
	{
		mUnifyDecoderManager.setParam(VARSKEY.VARSKEY_ENABLE_SEI_POST_PROCESS_VIDEO, enable);
		return setParameter(128, enable?1:0);
	}
	
	/**
	 * Only the decoder manager is told; the result is always ERR_NONE.
	 */
	public VO_OSMP_RETURN_CODE enableVerimatrixPostProcessVideo(boolean enable)
	{                
	    mUnifyDecoderManager.setParam(VARSKEY.VARSKEY_VERIMATRIX, enable);
	    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
    public VO_OSMP_RETURN_CODE enableVOAdaptivePlayback(boolean enable) {                
        return VO_OSMP_RETURN_CODE.valueOf(mUnifyDecoderManager.setParam(VARSKEY.VARSKEY_ADAPTIVE_PLAYBACK, Boolean.valueOf(enable)));
    }
    
	/**
	 * Opens asynchronously with format auto-detection and software decoders. The open result is
	 * discarded and ERR_NONE is returned.
	 */
	public VO_OSMP_RETURN_CODE loadAdCall(String adTagUrl) {
		VOOSMPOpenParam openParam = new VOOSMPOpenParam();
        openParam.setDecoderType(VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());
        this.open(adTagUrl,VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC,VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT,openParam);
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
	/**
	 * Same open path as loadAdCall; the open result is discarded as well.
	 */
	public VO_OSMP_RETURN_CODE loadVideoByUrl(String url) {
		VOOSMPOpenParam openParam = new VOOSMPOpenParam();
        openParam.setDecoderType(VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());
        this.open(url,VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC,VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT,openParam);
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public int setSmoothBAWhiteListFile(String filePath)
	{
		return mUnifyDecoderManager.setSmoothBAWhiteListFile(filePath);
	}
	

	/**
	 * Reads ten values from native ID 33, reverses their order and multiplies each by 8. ret[0] =
	 * vdb[9] * 8, so a last slot of 1000 becomes 8000 at index 0.
	 */
	public int[] getVideoDecodingBitrate()
	{
		if (null == mPlayer)
		{
			return null;
		}
		
		int[] vdb = new int[10];
		getParameter(33, vdb);

		int[] ret = new int[10];
		for (int i=0; i<10; i++)
		{
			ret[i] = vdb[9-i] * 8;
		}
		return ret;
	}
	
	/**
	 * Reads ten values from native ID 32 and likewise reverses them while multiplying by 8: ret[9
	 * - i] = adb[i] * 8.
	 */
	public int[] getAudioDecodingBitrate()
	{
		if (null == mPlayer)
		{
			return null;
		}
		
		int[] adb = new int[10];
		getParameter(32, adb);

		int[] ret = new int[10];
		for (int i=0; i<10; i++)
		{
			ret[9-i] = adb[i] * 8;
		}
		return ret;
	}

	/**
	 * Returns -1 without a player; otherwise the native ID 23 result unboxed as an Integer.
	 */
	public int getPlayerType()
	{
		if (null == mPlayer)
		{
			return -1;
		}
		voLog.i(TAG, "VOCommonPlayerImpl getPlayerType ");
		return (Integer)getParameter2(23, null);
	}
	
	public boolean canBePaused() {
		return true;
	}
	
	public VO_OSMP_RETURN_CODE setSphericalVideoView(float yaw,float pitch,float fov)
	{
		return VO_OSMP_RETURN_CODE.valueOf(mVideoViewCtrl.setSphericalVideoView(yaw, pitch, fov));
	}
	
	public VO_OSMP_RETURN_CODE setSphericalVideoView(VOOSMPSphericalVideoView view)
	{
		return VO_OSMP_RETURN_CODE.valueOf(mVideoViewCtrl.setSphericalVideoView(view));
	}

    /**
     * MAX is the answer without a player; otherwise the system setting is mapped through valueOf.
     */
    public VOOSMPType.VO_OSMP_SCREEN_BRIGHTNESS_MODE getScreenBrightnessMode() 
    {
        if(null == mPlayer)
        {
            return VO_OSMP_SCREEN_BRIGHTNESS_MODE.VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX;
        }
        return VO_OSMP_SCREEN_BRIGHTNESS_MODE.valueOf(GetScreenBrightnessMode());
    }
       
    /**
     * Returns 0 on old releases and when reading the setting throws.
     */
    private int GetScreenBrightnessMode()
    {
        int nBrightMode = 0;
		if (isFroyoOrAbove()) {
	        try 
	        {
	            nBrightMode = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
	        }
	        catch (Exception e)
	        {
	        }
		}

        return nBrightMode;   
    }
    
    /**
     * Maps the system's 0 to 255 brightness to 0 to 100 by dividing by 2.55 and truncating, so 128
     * gives 50. When the setting cannot be read it assumes 255, which gives 100.
     */
    public int getScreenBrightness()
    {
        if(null == mPlayer)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
        }
	
		int brightness = 255;

        try 
        {
            brightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Exception e)
        {
        }
        
        return (int)((float)brightness/2.55);   
    }

	public String getProcessorType() {
		return Build.CPU_ABI;
	}
	private int getVideoLRC() {
		return mvlRC;
	}

	/**
	 * Native ID 88. Without the library it returns the ERR_JNI value instead of a format ID.
	 */
	@Override
	public int onGetFormatID() {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }

		return ((Integer)mJNI.nativeGetParam(88L, null)).intValue();
	}

	/**
	 * Native ID 20 returns {sample rate, channels, sample bits}. The same voOSAudioFormatImpl is
	 * updated on every later call, so an object returned earlier shows the new values.
	 */
	@Override
	public voOSAudioFormat onGetAudioFormat() {
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            voLog.e(TAG, "Fail to load JNI library");
            return null;
        }

        int[] format = (int[])mJNI.nativeGetParam(20L, null);
        if (null == mAudioFormat)
        {
        	mAudioFormat = new voOSAudioFormatImpl(format[0],format[1],format[2]);
        }
        else {
            mAudioFormat.setSampleRate(format[0]);
            mAudioFormat.setChannels(format[1]);
            mAudioFormat.setSampleBits(format[2]);
        }
    	return mAudioFormat;
	}
	
	/**
	 * Only nID reaches the handler. sendEmptyMessage carries no arguments, so the listener gets 0,
	 * 0 and null in place of nParam1, nParam2 and obj.
	 */
	@Override
	public int onAudioRenderEvent(int nID, int nParam1, int nParam2, Object obj) {		
		if(mEventHandler != null)
			mEventHandler.sendEmptyMessage(nID);
		
		return 0;
	}
	
	/**
	 * ID 92 is packed into the same four-slot array as in setParameter; every other ID passes obj
	 * through unchanged.
	 */
	@Override
	public long onSetAudioParam(int nID, Object obj)
	{
		if (voLog.enablePrintLog())
		{
			voLog.i(TAG, "onSetAudioParam nID:" + nID);
		}
			
		long ret = 0;
	    if (!VOCommonPlayerJNI.mJNILoaded)
	    {
	        ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
	    }
	    else
	    {
	    	if (nID == 92) 
			{
				voOSAudioRenderFormat data = (voOSAudioRenderFormat)obj;
				int[] f = new int[4];
				f[0] = data.getSampleRate();
				f[1] = data.getChannels();
				f[2] = data.getSampleBits();
				f[3] = data.getBufferSize();

		        ret = mJNI.nativeSetParam(nID, f);
			} else {
		        ret = mJNI.nativeSetParam(nID, obj);
			}
	    }
	    
		return ret;
	}
	
	@Override
	public Object onGetAudioParam(long nID)
	{
		Object ret = null;
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            voLog.e(TAG, "Fail to load JNI library");
        }
        else
        {
        		ret = mJNI.nativeGetParam(nID, null);
        }

		return ret;
	}
	
	/**
	 * Native ID 69634 is given buf. The Integer it returns becomes the result, and a null return
	 * gives 0.
	 */
	@Override
	public long GetAudioData(byte[] buf)
	{
		long ret = 0;
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
            ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }
        else
        {
    		Integer lrc = (Integer)mJNI.nativeGetParam(69634L, buf);
    		if (null != lrc)
    		{
    			ret = lrc.intValue();
    		}
        }
		return ret;
	}

	/**
	 * Native ID 69633 is given buf, and the Integer it returns becomes the result.
	 */
	public long GetVideoData(byte[] buf)
	{
		long ret = 0;
        if (!VOCommonPlayerJNI.mJNILoaded)
        {
        	ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }
        else
        {
    		Integer lrc = (Integer)mJNI.nativeGetParam(69633L, buf);
    		ret = lrc.intValue();
        }
		return ret;
	}
    
    public String getFrameScrubbingThumbnail(int time)
    {	
		return mID3Container != null?mID3Container.getThumbnailByTime(time):null;
    }

	/**
	 * Called by the ID3 container. Customer tags are re-posted as the internal customer-tag
	 * message, with the timestamp cut to int. param1 1 or 99 keep the raw bytes as a timed tag, 2
	 * turns them into a String for a DASH emsg box, and any other value posts tag kind MAX with no
	 * payload. Other IDs are posted unchanged. Without a listener nothing is posted.
	 */
	@Override
	public int onSendID3Event(int id, int param1, int param2, Object value) {
		if(mEventListener == null){
			voLog.e(TAG, "mRequestListener is null");
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		}

		if (id == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG.getValue()) {
            voOSTimedTag info = (voOSTimedTag)value;
	        if (info != null){

	            int   msgId = VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_MAX.getValue();
	            Object obj = null;
	            // 1 and 99 carry timed tags, 2 carries a DASH emsg box
	            if (param1 == 1 
	                    || param1 == 99){
	                msgId = VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG.getValue();	               
	                obj = info.Data();
	            }
	            else if (param1 == 2)
	            {
	                msgId = VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAG_DASH_EMSG_BOX.getValue();
	                obj = new String(info.Data());
	            }
	            
	            Message msg = Message.obtain(mEventHandler, messageCustomerTag, 
	                    msgId,  (int)info.TimeStamp(), obj);
	            mEventHandler.sendMessage(msg);
	        }
		} else {
			Message msg = mEventHandler.obtainMessage(id, param1, param2, value);
			mEventHandler.sendMessage(msg);
		}

		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}  
    
	/**
	 * Position from native ID 69641. It is 0 without a player and the ERR_JNI value when the
	 * library is missing.
	 */
	@Override
	public long onGetPos(){		
		long ret =0;
        if (!VOCommonPlayerJNI.mJNILoaded)
        {        	
            ret =  VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();	
        }        
		else if(mPlayer == null) {
			ret =0;	
		}
		else
		{
			ret = ((Long)getParameter2(69641, null)).longValue();
		}
		return ret;
	}

	public EventHandler GetEventHandler() {
		return mEventHandler;
	}

	/**
	 * Entry point for native callbacks, on whatever thread the native layer calls from.
	 * CheckCallBackParam may replace arg0 with a parsed object. A few IDs are then reshaped or
	 * handled here; the rest are posted to mEventHandler with param1 and param2 cast to int, which
	 * keeps only their low 32 bits.
	 */
	public void onVOEventInternal(int nID, long param1, long param2, Object arg0) {
	    VO_OSMP_CB_EVENT_ID osmEvent = VO_OSMP_CB_EVENT_ID.valueOf(nID);
	    
	    if (voLog.enablePrintLog()) {
	        voLog.v(TAG, "osmpCallBack nID is 0x%X, name is %s, param1 is 0x%X, param2 is 0x%X.", Integer.valueOf(nID), osmEvent.toString(), param1, param2);
	    }

        Object object = CheckCallBackParam(nID, param1, param2, arg0);        
        if (null != object) {
            arg0 = object;
        }
		switch (nID) {
        // SEI: pic timing arrives as an int array and user data as a Parcel. A parse failure is
        // logged and the raw arg0 is posted instead.
        case 25:
            if (arg0 != null) {
                try {
	                  if (param1 == voOSType.VOOSMP_SEI_EVENT_FLAG.VOOSMP_FLAG_SEI_EVENT_PIC_TIMING.getValue()) {
	                	  arg0 = voOSSEIPicTimingImpl.parse((int[]) arg0);
	                	  voLog.v(TAG, "osmpCallBack, VOOSMP_CB_SEI_INFO, VOOSMP_FLAG_SEI_EVENT_PIC_TIMING ok");
	                  }
	                  if (param1 == voOSType.VOOSMP_SEI_EVENT_FLAG.VOOSMP_FLAG_SEI_USER_DATA_UNREGISTERED.getValue()) {
	                	  voOSSEIUserDataImpl data = new voOSSEIUserDataImpl();
	                      data.parse((Parcel)arg0);
	                      arg0 = data;
	                      voLog.v(TAG, "osmpCallBack, VOOSMP_CB_SEI_INFO, VOOSMP_FLAG_SEI_USER_DATA_UNREGISTERED ok");
	                  }
                } catch (Exception e) {
                    voLog.v(TAG, "osmpCallBack, VOOSMP_CB_SEI_INFO arg0 is not Parcel object");
                }
            }
            break;
        // The Parcel is read from the start into timestamp, size and buffer. These replace param1,
        // param2 and arg0 for the handler's PCM branch.
        case 28:
            if (voLog.enablePrintLog()) {
                voLog.v(TAG, "osmpCallBack, VOOSMP_CB_PCM_OUTPUT   " + arg0);
            }
          if (arg0 != null) {
              try {
               Parcel parc = (Parcel)arg0;
              parc.setDataPosition(0);
              voOSPCMBufferImpl data = new voOSPCMBufferImpl();
              data.parse(parc);

              param1 = (int)data.getTimestamp();
              param2 = data.getBufferSize();
              arg0 = data.getBuffer();
              }
              catch (Exception e) {
                  e.printStackTrace();
                  voLog.v(TAG, "osmpCallBack, VOOSMP_CB_PCM_OUTPUT arg0 is not Parcel object");
              }
              voLog.v(TAG, "osmpCallBack, VOOSMP_CB_PCM_OUTPUT ok");
          }
          break;
        // The parsed thumbnail's timestamp and data size take the place of param1 and param2.
        case 52:
            if (arg0 != null) {
                try {
                	Parcel parc = (Parcel)arg0;
                    VOOSMPThumbnailImpl data = new VOOSMPThumbnailImpl();
                    data.parse(parc);
                    param1 = data.getTimestamp();
                    param2 = data.getDataSize();
                    arg0 = data;
                } catch (Exception e) {
                    e.printStackTrace();
                    voLog.v(TAG, "osmpCallBack, VOOSMP_CB_THUMBNAILS_REQUEST_UPDATE arg0 is not Parcel object");
                }
                voLog.v(TAG, "osmpCallBack, VOOSMP_CB_THUMBNAILS_REQUEST_UPDATE ok");
            }
            break;
		// The size is stored and applied to the view controller, and the callback is still posted
		// to the handler below.
		case 15:
			mWidthVideo = (int)param1;
			mHeightVideo = (int)param2;
			
            mVideoViewCtrl.setVideoSize(mWidthVideo, mHeightVideo);
        break;
        // The destination box goes only to the view controller, with param2; it returns without
        // posting.
        case 83886090:
            if (arg0 != null) {
                try {
                    voOSRect rect = voOSRectImpl.parse((Parcel)arg0);
                    if(voLog.enablePrintLog()) {
                        voLog.v(TAG, "Rect is l:%d, r:%d, t:%d, b:%d", Integer.valueOf(rect.Left()), 
                                Integer.valueOf(rect.Right()), 
                                Integer.valueOf(rect.Top()), 
                                Integer.valueOf(rect.Bottom()));
                    }

                    mVideoViewCtrl.setVideoDestBox(rect, (int)param2);
                } catch (Exception e) {
                    e.printStackTrace();
                    voLog.v(TAG, "osmpCallBack, VOOSMP_CB_VIDEO_DEST_BOX arg0 is not a Parcel object");
                }
            }
        return;
        // Handled entirely by the ID3 container, which may call back through onSendID3Event.
        case 33554464:
            mID3Container.onRequest(nID, (int) param1, (int) param2, arg0);
        return;
        default:
        break;
		}
        
		// Customer tags from the native side are always posted as timed tags; the timestamp is cut
		// to int to fit arg2.
		if (nID == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG.getValue()) {
            if (arg0 != null){   
                voOSTimedTag info = (voOSTimedTag)arg0;
                
                Message msg = Message.obtain(mEventHandler, messageCustomerTag, 
                        VO_OSMP_SRC_CUSTOMERTAGID.VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG.getValue(),  (int)info.TimeStamp(), info.Data());
                mEventHandler.sendMessage(msg);
			}
		}
		else if (nID == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD.getValue()) {
		    Message msg = mEventHandler.obtainMessage(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD.getValue(), (int)param1, (int)param2, arg0);
		    mEventHandler.sendMessage(msg);
		}
		else if (nID == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue()) {
		    Message msg;
		    // A parsed failure is wrapped into the public type. Reason code 2 is forced to
		    // VO_OSMP_HTTP_CLIENT_ERROR whatever valueOf gives for it. An unparsed payload is
		    // posted as it came.
		    if (arg0 instanceof voOSIOFailedDescImpl) {
                voOSIOFailedDescImpl data = (voOSIOFailedDescImpl)arg0;
                int code = data.getReason().getValue();
                VOOSMPHTTPDownloadFailure.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON reason = VOOSMPHTTPDownloadFailure.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON.valueOf(code);
                if (code == 2) {
                    reason = VOOSMPHTTPDownloadFailure.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON.VO_OSMP_HTTP_CLIENT_ERROR;
                }
                VOOSMPHTTPDownloadFailureImpl failure = new VOOSMPHTTPDownloadFailureImpl(reason, 
                        data.getResponse(), data.getURL(), data.getResponsePayload());
    
                msg = mEventHandler.obtainMessage(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue(), (int)param1, (int)param2, failure);
            } else {    
                msg = mEventHandler.obtainMessage(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue(), (int)param1, (int)param2, arg0);
            }
            mEventHandler.sendMessage(msg);
		}
		else if (nID == 50331649 || nID == 50331652) 
		{
			// not forwarded to the handler
        }
		else {
            if (voLog.enablePrintLog()) { 
                voLog.v(TAG, "osmpCallBack, nID is 0x%X, param1 is 0x%X, param2 is 0x%X,", Integer.valueOf(nID), param1, param2);
            }
			Message msg = mEventHandler.obtainMessage(nID, (int)param1, (int)param2, arg0);
			mEventHandler.sendMessage(msg);
		}

	}

    /**
     * Returns a Java object built from the Parcel in arg0. It returns null when arg0 is null or no
     * parser matches the ID and code pair, and the caller then keeps arg0.
     */
    private Object CheckCallBackParam(int nID, long param1, long param2, Object arg0) {
        Object newObject = null;
        
        if (arg0 == null) {
            return newObject;
        }
        
        // Chunk info is parsed for warning codes 1, 2 and 3 and info codes 4, 5 and 6. Playlist data
        // is parsed for info 7 and warning 4. Code 11 (chunk sample) and 13 (session data) are
        // checked for both IDs.
        if (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO.getValue() == nID
                || VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING.getValue() == nID)
        {
            if ((VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING.getValue() == nID 
                    && (param1 == 1 || param1 == 2 || param1 == 3 ))
                    || ((VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO.getValue() == nID )
                            && (param1 == 4 || param1 == 5 || param1==6)))
            {
                Parcel parc = (Parcel)arg0;
                voOSChunkInfoImpl data = new voOSChunkInfoImpl();
                data.parse(parc);
                newObject = data;
            }
            else if ((VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO.getValue() == nID && param1 == 7) 
                   || (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING.getValue() == nID && param1 == 4))
            {
                Parcel parc = (Parcel)arg0;
                parc.setDataPosition(0);
                voOSPlaylistDataImpl data = new voOSPlaylistDataImpl();
                data.parse(parc);
                newObject = data;
            }
            
            // Checked for both streaming IDs. The read order must follow the writer's layout: int
            // flag, long chunk start time, int period sequence number, long period first chunk
            // start, long sample time, int sample time pointer.
            if ( param1 == 11 )
            {
                Parcel parc = (Parcel)arg0;
                parc.setDataPosition(0);
                int uFlag = parc.readInt();
                long ullChunkStartTime = parc.readLong();
                int uPeriodSequenceNumber = parc.readInt();
                long ullPeriodFirstChunkStartTime = parc.readLong();
                long ullSampleTime = parc.readLong();
                int uSampleTimePointer = parc.readInt();
                newObject = new voOSChunkSampleImpl(uFlag, ullChunkStartTime, uPeriodSequenceNumber,
                        ullPeriodFirstChunkStartTime, ullSampleTime, uSampleTimePointer);
            } else if (13 == param1) {
                voOSSessionData data = voOSSessionDataImpl.parse((Parcel)arg0);
                newObject = data;
            }
        }
        else if (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CUSTOMER_TAG.getValue() == nID) {
            // Layout: long timestamp, int size, the bytes only when size > 0, then int flag. A
            // size of 0 or less gives a one-byte array, so the tag never holds a null array.
            Parcel parc = (Parcel)arg0;
            parc.setDataPosition(0);
            long ullTimeStamp = parc.readLong(); 
            int    uSize = parc.readInt(); 
            byte[] dt;
            if(uSize <= 0)
                dt = new byte[1];
            else
                dt = new byte[uSize]; 
            if(uSize > 0)        
                parc.readByteArray(dt);
            
            int uFlag = parc.readInt();    
            newObject = new voOSTimedTagImpl( ullTimeStamp, uSize, dt, uFlag, null);
        }
        else if (50331652 == nID)
        {
            // Layout: int size followed by the bytes. A size of 0 or less leaves dt null. param1
            // becomes the first field of the voOSDRMInit.
            Parcel parc = (Parcel)arg0;
            parc.setDataPosition(0);
            int    uSize   = parc.readInt(); 
            byte[] dt      = null;
            if(uSize > 0)
            {
                dt = new byte[uSize];
                parc.readByteArray(dt);
                
	            if (voLog.enablePrintLog())
	            {
	            	voLog.d(TAG, "CheckCallBackParam  uSize = " + uSize + "  dt = " + new String(dt));
	            }
	               
            }
            newObject = new voOSDRMInit( param1, dt );
        }
        else if (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue() == nID 
                || VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD.getValue() == nID) {
            // Both IDs share the failure-descriptor layout. A failure keeps the whole descriptor;
            // a start-of-download keeps only the URL string.
            Parcel parc = (Parcel)arg0;
            voOSIOFailedDescImpl data = new voOSIOFailedDescImpl();
            if (null != parc) {
                data.parse(parc);
            }

            if (VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL.getValue() == nID) {
                newObject = data;
                if (voLog.enablePrintLog()) {
                    voLog.w(TAG, "DataSource handleRequest, VOOSMP_SRC_CB_IO_HTTP_Download_Failed, ID is %s, reason is %s, response is %s, url is %s", Integer.toHexString(nID),voOSIOFailedDesc.VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON.valueOf(data.getReason().name()), data.getResponse(), data.getURL());
                }
            }
            else {
                newObject = data.getURL();
                if (voLog.enablePrintLog()) {
                    voLog.v(TAG, "DataSource handleRequest, VOOSMP_SRC_CB_IO_HTTP_Start_Download, ID is %s, url is %s", Integer.toHexString(nID), data.getURL());
                }
            }
        }
        return newObject;
    }

	/**
	 * Waits at most 100 ms for the lock that destroy holds, so a synchronous event cannot reach
	 * the listener while teardown runs. On timeout it returns ERR_OUT_OF_TIME without calling the
	 * listener. An interrupt while waiting returns ERR_NONE, also without a call. The lock is
	 * released in finally even if the listener throws.
	 */
	private VO_OSMP_RETURN_CODE trylockAndSendSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID eventID, int param1, int param2, Object obj)
	{
		VO_OSMP_RETURN_CODE nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		
		try 
    	{
			if(!mutex_.tryLock(100, TimeUnit.MILLISECONDS))
	    	{
	    		if(voLog.enablePrintLog())
	            {
	                voLog.w(TAG, "Lock for event %d fail", eventID);
	            }
	    		nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_OUT_OF_TIME;
	    	}
			else
    		{
        		try 
        		{
        			nRet = mEventListener.onVOSyncEvent(eventID, param1, param2, obj);
        		} 
        		finally 
        		{
        			mutex_.unlock();
        		}
        	}
		} 
		catch (InterruptedException e) 
		{
		    nRet = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
			e.printStackTrace();
		}
		
		return nRet;
	}

	/**
	 * Passed to native ID 48; the result of setParameter is ignored.
	 */
	public int setVideoAspectRatio(VO_OSMP_ASPECT_RATIO ar) {
		setParameter(48, ar.getValue());
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}

    /**
     * Writes the system setting. Modes other than MANUAL and AUTOMATIC write 0. Returns
     * ERR_IMPLEMENT on old releases and ERR_UNKNOWN when the write throws.
     */
    public int setScreenBrightnessMode(VO_OSMP_SCREEN_BRIGHTNESS_MODE mode)
    {

		if (!isFroyoOrAbove()) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.getValue();
		}
        
        int nBrightMode = 0;
        
        if (mode == VO_OSMP_SCREEN_BRIGHTNESS_MODE.VO_OSMP_SCREEN_BRIGHTNESS_MODE_MANUAL)
        {
            nBrightMode = mode.getValue();
        }
        else if (mode == VO_OSMP_SCREEN_BRIGHTNESS_MODE.VO_OSMP_SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
        {
            nBrightMode = mode.getValue();
        }
        
        try
        {
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, nBrightMode);
        }
        catch (Exception e)
        {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
        }
        return 0;
    }
    
    /**
     * brightness runs from 0 to 100. The window gets brightness / 100, with 0 raised to 0.1, and
     * the system setting gets brightness * 2.55 truncated. For example, 50 gives 0.5 for the
     * window and 127 for the system. mContext must be an Activity.
     */
    public int setScreenBrightness(int brightness)
    {
    	WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
		float nBrightness = (float)(brightness * 0.01);
		if (nBrightness == 0.0f) {
			nBrightness = (float) 0.1;
		}
		lp.screenBrightness = nBrightness;
		((Activity)mContext).getWindow().setAttributes(lp);
    
        boolean rc = Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int)((float)brightness * 2.55));
        return rc ? 0 : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
    }

	public int setColorType(int arg0) {
		return 0;
	}
	
	/**
	 * With a library name, the DRM wrapper is created once from mLibPath and that name. On success
	 * its handle goes to native ID 50331679, and m_bCreateDRMSuccess lets destroy release it. A
	 * second call with a library name returns ERR_UNKNOWN. Without a library name, param is passed
	 * to the same ID as is.
	 */
	public int setDRMAdapter(Object param, boolean isLibraryName)
	{
		int rc = 0;
		VO_OSMP_RETURN_CODE ret ;
		if (isLibraryName)
		{
    		if (null == mDRMWrap)
    		{
    		    voLog.i(TAG, "Initlize DRM Wrap setDRMAdapter ");
    		    mDRMWrap = new voOSMPDRM();
    			mDrmHandle = new Long(0);
    			rc = mDRMWrap.creatDRM(mDrmHandle, mLibPath, (String)param);
    			if (rc == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue())
    			{
    				m_bCreateDRMSuccess = true;
    			 
    			    if (voLog.enablePrintLog())
    	            {
    	                voLog.i(TAG, "Initlize DRM Wrap setDRMAdapter , handle is %d", mDrmHandle);
    	            }
    			    ret = setParameter(50331679, mDrmHandle);
    			    rc = ret.getValue();
    			}
    		} else {
    			voLog.e(TAG, "ERROR! Call setDRMAdapter twice.");
    			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN.getValue();
    		}
		}
		else
		{
			ret = setParameter(50331679, param);
			rc = ret.getValue();
		}
		
		return rc;
	}
	
    /**
     * Starts at ERR_PARAMID, which is returned when neither step applies. A non-zero third-party
     * function set goes to native 50331654. Init data with a non-zero handle is wrapped in
     * voOSDRMInit and sent to 50331683. When both run, the second result is returned.
     */
    public int setDRMInitData(VOOSMPDRMInit drminit){
        
       int nRet =  VO_OSMP_RETURN_CODE.VO_OSMP_ERR_PARAMID.getValue();
       int thirdPartyFuncSet = drminit.getThirdPartyFunctionSet();
       if (0 != thirdPartyFuncSet)
       {
           VO_OSMP_RETURN_CODE ret = setParameter(50331654, thirdPartyFuncSet);
           nRet = ret.getValue();
       }
       if(null != drminit.getDRMInitData() && 0 != drminit.getDRMInitDataHandle()){          
          
          voOSDRMInit param = new voOSDRMInit(drminit.getDRMInitDataHandle(), drminit.getDRMInitData()); 
         
          VO_OSMP_RETURN_CODE ret = setParameter(50331683, param);
          nRet = ret.getValue();
       }
        return nRet;
    }
	/**
	 * Wraps the single language into a one-element preference list.
	 */
	public int setDefaultAudioLanguage(String szLang) {
		String[] language = new String[1];
		language[0] = szLang;
		return setPreferredAudioLanguage(language);
	}

	public int setDefaultSubtitleLanguage(String szLang) {
		String[] language = new String[1];
		language[0] = szLang;
		return setPreferredSubtitleLanguage(language);
	}
	
	public int setPreferredAudioLanguage(String[] languageList) {
        // The whole list goes to native ID 50331697 for audio; subtitles use 50331698.
        return setParameter(50331697, languageList).getValue();
	}
	
	public int setPreferredSubtitleLanguage(String[] languageList) {
        return setParameter(50331698, languageList).getValue();
	}

	public int refreshSubtitle() {
         //not implemented
        return 0;
	}

    /**
     * Applied to the main subtitle render only, and skipped when it does not exist yet.
     */
    public int setSubtitleTrim(String trimStr)
    {
        if(mSubtitleRender != null)
        {
            mSubtitleRender.setSubtitleTrim(trimStr);
        }

	    return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
    }
    
	public int setSubtitleTypeface(Typeface tf) {

		if (null != mSubtitleRender)
		{
			mSubtitleRender.setTypeface(tf);
		}

	    return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}
	
	
	
	/**
	 * Accepts a SurfaceView, TextureView or raw Surface. Views go through setView and a Surface
	 * through setSurface. Then the view controller gets it under 59 and the native layer resumes.
	 * Other types return ERR_ARGUMENT.
	 */
	public int resume(Object surface) {
		if (surface instanceof SurfaceView || surface instanceof Surface || surface instanceof TextureView) {
			if (mPlayer == null) {
        		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
            } else {
            	if (surface instanceof View) {
                    setView((View)surface);
            	} else if (surface instanceof Surface) {
                    setSurface((Surface)surface);
                }

                mVideoViewCtrl.SetParam(59L, surface);
            	mJNI.nativeResume();

            	return 0;
            }
		}
		else {
			voLog.e(TAG, "parameter should be SurfaceView or Surface");
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT.getValue();
		}		
	}
	
	public int resume(VO_OSMP_AD_RESUME_MODE resumeMode, long resumePosition) {
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}

    /**
     * An invalid Surface is replaced by null. The view and holder are cleared, so a later setView
     * treats this Surface as one created here and releases it.
     */
    public int setSurface(Surface sf)
    {

        if (!VOCommonPlayerJNI.mJNILoaded) {
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }

        if(null != sf && !sf.isValid()){
            voLog.e(TAG, "@@@Surface voOnStreamSDK::SetSurface surface is inValid");
            sf = null;
        }
        
        mSurface = sf;

        mView = null;
        mSurfaceHolder = null;
        if (voLog.enablePrintLog()){
            voLog.i(TAG, "@@@setDisplay surface is " + mSurface);
        }
        return mJNI.nativeSetView(mSurface);
    }

	/**
	 * Sent to native ID 132 as 1 or 0.
	 */
	public int enableAnalyticsFoundationLocation(boolean enable)
	{
		if(voLog.enablePrintLog())
			voLog.i(TAG, "VOCommonPlayerImpl enableAnalyticsFoundationLocation("+enable+")");
		
		return setParameter(132, enable ? 1 : 0).getValue();
	}
	
	/**
	 * Returns 0 when analytics already exist. Otherwise it first creates the analytics subtitle
	 * render, attached to the current view and registered at native ID 69637, and then initializes
	 * analytics with the JNI bridge and context.
	 */
	private int CreateAnalytics()
	{
		if( mAnalytics != null )
		{
			return 0;
		}
		

		mAnalytics = new VOOSAnalytics();
		if( mAnalytics == null )
		{
			return -2147483641;
		}
		
		if (mAnaRender == null)
        {
			mAnaRender = new VOSubtitleRender();
			mAnaRender.setSurfaceView(mView);
            setParameter(69637, mAnaRender);
        }
		
		return mAnalytics.Init(mJNI, mContext);
	}

	private String GetAnalyticsUUID()
	{
		return VOOSAnalytics.getUUID();
	}

	private String GetCacheDir()
	{
		return mContext.getCacheDir().getAbsolutePath();
	}
	
	/**
	 * ERR_UNINITIALIZE until CreateAnalytics has run.
	 */
	private int FirstReport()
	{
		if( mAnalytics == null )
		{
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		}
		
		return mAnalytics.FirstReport();
	}

	/**
	 * Runs entirely under mutex_, so trylockAndSendSyncEvent cannot deliver during teardown.
	 * Native destroy comes first. Then the player reference, DRM wrapper, view controller, output
	 * control, handler queue, license manager, VSync, Bluetooth, HDMI, ID3 data and audio render
	 * are released, and the context and listener cleared. The result is the native destroy code,
	 * or ERR_UNINITIALIZE without a JNI bridge. An unloaded library returns ERR_JNI before
	 * anything is released.
	 */
	public VOOSMPType.VO_OSMP_RETURN_CODE destroy() {
        
		mutex_.lock();
		try
		{
		    int rc = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		    if (null != mJNI) {
		    	if (!VOCommonPlayerJNI.mJNILoaded) {
		    	    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI;
		    	}
		    	rc = mJNI.nativeDestroy();
		    }

	        
	        if (null != mPlayer) {            
	            mPlayer = null;
	        }
	        
	        if (mDRMWrap != null) 
			{
				if ( m_bCreateDRMSuccess )
				{
					mDRMWrap.destoryDRM(mDrmHandle);
				}
				mDrmHandle = null;
		        mDRMWrap = null;
			}

            mVideoViewCtrl.withEnforceSWVideoScaling(false);
            // The controller is dropped here; init creates a new one when the player is
            // initialized again.
            mVideoViewCtrl.destroy();
            mVideoViewCtrl = null;

            mUnifyDecoderManager.setListener(null); 

            if(mOutputControlServer != null){
                mOutputControlServer.stopDisplayListener();
                mOutputControlServer = null;
            }
            
            // Pending messages are removed so that none reach the listener after teardown.
            if (mEventHandler != null) { 
	            mEventHandler.removeCallbacksAndMessages(null);
	            mEventHandler = null;
	        }
	        
			
			if (voLog.enablePrintLog()) {
			    voLog.i(TAG, "VOCommonPlayerImpl destroy, return " + Integer.toHexString(rc));
			}

			if (mUnifiedDrmLicMgr != null && mUnifiedDrmLicMgr instanceof VOOSMPLicenseManager) {
				((VOOSMPLicenseManager)mUnifiedDrmLicMgr).uninit();
				mUnifiedDrmLicMgr = null;
			}
			if (null != mVSyncHelper)
			{
				mVSyncHelper.uninit();
				mVSyncHelper = null;
			}
			if (null != mBluetoothManager)
			{
				mBluetoothManager.uninit();
				mBluetoothManager = null;
			}
			if (null != mHdmiMgr)
			{
				voLog.i(TAG, "destroy VOHdmiCapableChangeListener object "+mHdmiMgr);
				mHdmiMgr.unregister();
				mHdmiMgr = null;
			}
            resetID3();
            if (mAudioRender != null) {
            	mAudioRender.unInit();
            	mAudioRender = null;
            }
            mContext = null;
	        mEventListener = null;
            mOverWritedView = null;
            if(mID3Container != null)
                mID3Container.setID3Listener(null);
			return VO_OSMP_RETURN_CODE.valueOf(rc);
		}
		finally
		{
			// make sure the mutex is released
			mutex_.unlock();
		}
	}

	/**
	 * Returns 0 when there is nothing to release; otherwise the result of Uninit.
	 */
	private int DestroyAnalytics()
	{
		if( mAnalytics == null )
		{
			return 0;
		}
		
		int nRC = mAnalytics.Uninit();
		
		mAnalytics = null;

		return nRC;
	}

	/**
	 * Sent to native ID 139 as 1 or 0.
	 */
	public int enableAnalyticsExport(boolean enable)
	{
		return setParameter(139, enable ? 1 : 0).getValue();
	}
	
	/**
	 * The listener receives the export events that the handler posts for message 83886084. This
	 * call also enables their delivery on the native side.
	 */
	public int setAnalyticsExportListener(VOOSMPAnalyticsExportListener listener)
	{
        if (!VOCommonPlayerJNI.mJNILoaded) {
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }
        
        
		mAnalyticsExportListener = listener;
		
		return mJNI.nativeEnableAnalyticsExportEvent();
	}
	
	/**
	 * Plain pass-through to the native layer for a helper; the result is the native code.
	 */
	@Override
	public int onSetParam(long id, Object param) {
	    if (!VOCommonPlayerJNI.mJNILoaded) {
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }
	    
		return mJNI.nativeSetParam(id, param);
	}
	
    @Override
    public int onUnifyDecoderSetParam(long id, Object param) {
        if (!VOCommonPlayerJNI.mJNILoaded) {
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
        }
        return mJNI.nativeSetParam(id, param);
    }

    /**
     * Decoder manager events join the same handler queue as native callbacks, so they reach the
     * listener in the same order and on the same thread.
     */
    @Override
    public void onUnifyDecoderEvent(int nID, int param1, int param2, Object objValue) {
        Message msg = mEventHandler.obtainMessage(nID, param1, param2, objValue);
        mEventHandler.sendMessage(msg);
    }

    /**
     * Set in both the decoder manager and the native layer; the native result is returned.
     */
    public VO_OSMP_RETURN_CODE enableCardBoardVideo(boolean enable)
    {
          mUnifyDecoderManager.enableCardBoardVideo(enable);
    	
    		return VO_OSMP_RETURN_CODE.valueOf( mJNI.nativeEnableCardBoardVideo(enable));
    }
    
    /**
     * Also tells the view controller, so that rendering and decoding agree on spherical mode.
     */
    public VO_OSMP_RETURN_CODE enableSphericalVideo(boolean enable)
    {
          mUnifyDecoderManager.enableSphericalVideo(enable);
          mVideoViewCtrl.setSphericalEnable(enable);
        
    		return VO_OSMP_RETURN_CODE.valueOf( mJNI.nativeEnableSphericalVideo(enable));
    }

    /**
     * Same three-way switch as spherical video, for cubemap content.
     */
    public VO_OSMP_RETURN_CODE enableCubemapVideo(boolean enable)
    {
        mUnifyDecoderManager.enableCubemapVideo(enable);
        mVideoViewCtrl.setCubemapEnable(enable);
    
            return VO_OSMP_RETURN_CODE.valueOf( mJNI.nativeEnableCubemapVideo(enable));
    }
    
    /**
     * Resets the main subtitle render only; the analytics render is left as it is.
     */
    public VO_OSMP_RETURN_CODE resetSubtitleParameter()
    {
        mSubtitleRender.reset();
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

}
