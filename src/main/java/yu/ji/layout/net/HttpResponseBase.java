/*
 * Turns the async HTTP library's JSON callbacks into a simpler listener that carries no response
 * data. Each start, progress, success, failure and finish callback runs the superclass version,
 * logs when either HttpConstants or HttpTools reports debug mode, and forwards to the listener if
 * one is set. A body parsed as a JSON object or array counts as success. A plain string success is
 * only logged and never reaches the listener, while all three failure variants do.
 */
package yu.ji.layout.net;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import yu.ji.layout.tools.YuLog;

public class HttpResponseBase extends JsonHttpResponseHandler{
	private OnStatusChangeListener mListener;
	
	/**
	 * Reached from the status-code overloads once the body parsed as a JSON object; a subclass
	 * that overrides it without calling super stops the listener's onSuccess.
	 */
	public void onSuccess(JSONObject response) {
		if(mListener!=null)
            mListener.onSuccess();
	}
    
	public void onSuccess(JSONArray response) {
		if(mListener!=null)
            mListener.onSuccess();
	}
    
	/**
	 * Shared by all three failure overloads, so the listener gets onFailed whatever shape the
	 * error body had.
	 */
	public void onFailure() {
		if(mListener!=null)
            mListener.onFailed();
	}
	
	public void onProgress(int process, int total) {
		super.onProgress(process, total);
		
		debugProcess(process, total);
		if(mListener!=null)
            mListener.onProgress(process, total);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		debugStart();
		if(mListener!=null)
            mListener.onStart();
		
	};
	@Override
	public void onFinish() {
		super.onFinish();
		
		debugFinish();
		if(mListener!=null)
            mListener.onFinish();
		
	};
    
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		super.onSuccess(statusCode, headers, response);
		
		onSuccess(response);
		debugSuccessful("statusCode-->"+statusCode+",headers-->"+headers+",Objectresponse"+response);
	}
    
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		
		onSuccess(response);
		debugSuccessful("statusCode-->"+statusCode+",headers-->"+headers+",Arrayresponse"+response);
	}
    
	/**
	 * A body that is neither a JSON object nor an array arrives here; it is logged only, so the
	 * listener is not told of success.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		
		debugSuccessful("statusCode-->"+statusCode+",headers-->"+headers+",response"+responseString);
	}
    
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		
		onFailure();
		debugFailed("statusCode-->"+statusCode+",headers-->"+headers+",response"+responseString+",throwable-->"+throwable);
	}
    
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		
		onFailure();
		debugFailed("statusCode-->"+statusCode+",headers-->"+headers+",response"+errorResponse+",throwable-->"+throwable);
	}
    
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		
		onFailure();
		debugFailed("statusCode-->"+statusCode+",headers-->"+headers+",response"+errorResponse+",throwable-->"+throwable);

	}
    
	private static void debugStart(){
		// Both switches are read on every call, so debug output can be turned on from either side
		// at any time.
		if(HttpConstants.isDebug()||isDebug()){
			YuLog.LogV("HttpResponse----Debug----Start()---->");
		}
	}
    
	private static void debugProcess(int process,int total){
		if(HttpConstants.isDebug()||isDebug()){
			YuLog.LogV("HttpResponse----Debug----Procgress----> process  "+process+"  total  "+total);
		}
		
	}
    
	private static void debugSuccessful(String resStr){
		if(HttpConstants.isDebug()||isDebug()){
			YuLog.LogV("HttpResponse----Debug----Successful ResponseInfo---->\n"+resStr);
		}
	}
    
	private static void debugFailed(String resStr){
		if(HttpConstants.isDebug()||isDebug()){
			YuLog.LogV("HttpResponse----Debug----Failed ResponseInfo---->\n"+resStr);
		}
	}
    
	private static void debugFinish(){
		if(HttpConstants.isDebug()||isDebug()){
			YuLog.LogV("HttpResponse----Debug----Finish()---->");
		}
	}
    
	private static boolean isDebug(){
		return HttpTools.isDebug();
	}
    
	/**
     * 状态变化监听器
     */
    public interface OnStatusChangeListener{
        /**
         * None of these callbacks carry the body or status code; a caller that needs them must
         * override the onSuccess or onFailure overloads instead.
         */
        void onStart();
        void onProgress(int process,int total);
        void onSuccess();
        void onFailed();
        void onFinish();
    }
    
    /**
     * Only one listener is kept: a second call replaces the first, and passing null turns
     * notifications off.
     */
    public void setOnStatusChangeListener(OnStatusChangeListener listener){
        mListener=listener;
    }
}
