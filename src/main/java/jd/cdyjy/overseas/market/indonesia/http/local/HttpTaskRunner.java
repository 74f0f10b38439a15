/*
 * Runs one HTTP GET or POST request and posts the outcome to listeners through a Handler created
 * on the main thread. Subclasses supply the url, query and body parameters, cache file name,
 * parsing and file saving through hook methods, which execute() and run() call. execute() either
 * parses a cached string and posts at once, or hands this Runnable to HttpTaskExecutor. run() then
 * connects with retries, reads the response, parses it and posts a TID_MSG message whose arg1 is
 * mOpCode. Along the way it rebuilds an approximate text of the exchange in httpProtocolBuffer and
 * counts its byte sizes, and cancel() sets a flag that run() checks between steps.
 */
package jd.cdyjy.overseas.market.indonesia.http.local;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.cache.StringCacheHelper;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class HttpTaskRunner implements Runnable {
	public static final String TAG = HttpTaskRunner.class.getSimpleName();
	
	public static final int TIME_OUT_DEALY = 30000;//30 seconds
	
	public static final int TID_MSG = 1;
	public static final int TID_TIMEOUT = 2;
	
	public static final String HTTP_GET = "GET";

	public static final String HTTP_POST = "POST";
		
	public static final int CODE_OK = 0;

	/**
	 * Starting value of mOpCode in run(); the retry loop continues until mOpCode becomes CODE_OK.
	 * Failures end as negative local codes (-2, -3, -20, -40, -60, -1000) or as the HTTP status
	 * itself.
	 */
	public static final int CODE_NORMAL = -1;
	
	public static final int CODE_USER_CANCEL = 2;

	public static final String CRLF = "\r\n";
	
	/**
	 * Two bytes under Android's default UTF-8 charset, added once per line of the rebuilt protocol
	 * text.
	 */
	public static final int CRLF_SIZE = CRLF.getBytes().length;
	
	public String mErrorInfo;

	public String mUrl;

	public boolean isDownloadMode = false;
	
	/**
	 * request parameter encoding,default is "utf-8""
	 */
	protected String encode = "UTF-8";

	/**
	 * response result accept encoding, default is "utf-8";
	 */
	protected String recv_encode = "UTF-8";
	
	/**
	 * force to use setting url, do not reset url string;
	 */
	protected boolean mFixUrl = false;
	
	/**
	 * 是否缓存功能
	 */
	protected boolean mWhetherCache = false;
	
	/**
	 * True only when execute() served the result from the string cache, and reset to false when a
	 * network run starts.
	 */
	protected boolean mFromCache = false;
	
	/**
	 * Created anew by computerRequestHeaderSize(), so that method must run before the other
	 * compute methods, which append to this buffer.
	 */
	protected StringBuffer httpProtocolBuffer;
	
	protected int requestHeaderSize = 0;

	protected int postDateSize = 0;

	protected int responseHeaderSize = 0;

	protected int responseContentSize = 0;
	
	protected String mCookie;
	
	public boolean isFromCache() {
		return mFromCache;
	}

	/**
	 * Counts bytes in the platform default charset, with null as 0; for example "GET /a HTTP/1.1"
	 * gives 15.
	 */
	protected int sizeComputer(String _string) {
		return _string != null ? _string.getBytes().length : 0; 
	}
	
	/**
	 * Must run before connect(), because URLConnection.getRequestProperties() throws
	 * IllegalStateException once connected. For example, a request line of "GET /x?a=1 HTTP/1.1"
	 * (getFile keeps the query) adds 19 + 2 = 21 bytes.
	 */
	protected void computerRequestHeaderSize(HttpURLConnection httpConnecter) {
		httpProtocolBuffer = new StringBuffer();
		
		requestHeaderSize = 0;
		//get method
		String str_protocol_method = null;
		
		// Any method other than POST is written as GET.
		if (mMethod.equals(HTTP_POST)) {
			str_protocol_method = String.format("POST %s HTTP/1.1", httpConnecter.getURL().getFile());
		} else {
			str_protocol_method = String.format("GET %s HTTP/1.1", httpConnecter.getURL().getFile());
		}
		
		requestHeaderSize += sizeComputer(str_protocol_method) + CRLF_SIZE;
		httpProtocolBuffer.append(str_protocol_method).append(CRLF);
		//get host
		String str_protocol_host = String.format("HOST: %s", httpConnecter.getURL().getHost());
		requestHeaderSize += sizeComputer(str_protocol_host) + CRLF_SIZE;
		httpProtocolBuffer.append(str_protocol_host).append(CRLF);
		//get other
		String request_header_data;
		Map<String, List<String>> mapRequestProperties = httpConnecter.getRequestProperties();
		if (mapRequestProperties != null) {
			for (String key : mapRequestProperties.keySet()) {
				List<String> values = mapRequestProperties.get(key);
				if (values != null) {
					StringBuilder sb = new StringBuilder();
					// Values are joined with no separator, so ["a","b"] gives "key: ab".
					for (String value : values) {
						sb.append(value);
					}
					request_header_data = String.format("%s: %s", key, sb.toString());
				} else {
					request_header_data = String.format("%s: ", key);
				}
				requestHeaderSize += sizeComputer(request_header_data) + CRLF_SIZE;
				httpProtocolBuffer.append(request_header_data).append(CRLF);
			}
		}
		//CRLF
		requestHeaderSize += CRLF_SIZE;
		httpProtocolBuffer.append(CRLF);

	}
	
	/**
	 * Body size is its bytes plus CRLF; a null body leaves 0 and appends nothing.
	 */
	protected void computerPostDataSize(String postData) {
		postDateSize = 0;
		if (postData != null) {
			postDateSize = sizeComputer(postData) + CRLF_SIZE;
			httpProtocolBuffer.append(postData).append(CRLF);
		}
	}
	
	/**
	 * HttpURLConnection reports the status line under a null key, so an empty key writes the value
	 * alone, without a "key: " prefix.
	 */
	protected void computerResponoseHeaderSize(HttpURLConnection httpConnecter) {
		responseHeaderSize = 0;
		String response_header_data = null;
		Map<String, List<String>> mapHeaderFields = httpConnecter.getHeaderFields();
		if (mapHeaderFields != null) {
			for(String key : mapHeaderFields.keySet()) {
				List<String> values = mapHeaderFields.get(key);
				if (values != null) {
					StringBuilder sb = new StringBuilder();
					for (String value : values) {
						sb.append(value);
					}
					if (TextUtils.isEmpty(key)) {
						response_header_data = sb.toString();
					} else {
						response_header_data = String.format("%s: %s", key, sb.toString());
					}
				} else {
					if (!TextUtils.isEmpty(key)) {
						response_header_data = String.format("%s: ", key);
					}
				}
				responseHeaderSize += sizeComputer(response_header_data) + CRLF_SIZE;
				httpProtocolBuffer.append(response_header_data).append(CRLF);
			}
		}
		responseHeaderSize += CRLF_SIZE;
		httpProtocolBuffer.append(CRLF);
	}
	
	protected void computerResponseContent(String responeString) {
		responseContentSize = 0;
		if (responeString != null) {
			responseContentSize = sizeComputer(responeString) + CRLF_SIZE;
			httpProtocolBuffer.append(responeString).append(CRLF);
		}
	}
	
	/**
	 * fileSize comes from getContentLength(), which is -1 when the length is unknown, making the
	 * count 1.
	 */
	protected void computerDownloadFile(String filePath, int fileSize) {
		responseContentSize = 0;
		if (!TextUtils.isEmpty(filePath)) {
			responseContentSize = fileSize + CRLF_SIZE;
			httpProtocolBuffer.append(filePath).append(CRLF);
		}
	}
	
	/**
	 * Empty here; run() calls it once the response sizes are computed.
	 */
	protected void computerFlow() {
		
	}
	
	/**
	 * http request method,default is get
	 */
	public String mMethod = HTTP_GET;

	/** flag, who or not is currently running */
	protected boolean mTaskIsRunning = false;

	/**
	 * the listener after the task is completed callback. 
	 */
	protected IEventListener mListener = null;

	/**
	 * http request callback to handle the response data.
	 */
	protected IProcessResponseListener mProcessResponseListener = null;

	/**
	 * http request result processing program. After http request completed, 
	 * will execute the notification processing. 
	 */
	protected Handler mHandler = new Handler() {
		// Runs on the main looper, because the constructor only allows the main thread. msg.obj is
		// this task and arg1 is the op code.
		@Override
		public void handleMessage(Message msg) {
			if (mListener != null) {
				mListener.onFinished(msg);
			}
		}
	};

	private InterruptObject mInterruptObject = new InterruptObject();

	/**
	 * return code. marking the success or failure.
	 */
	protected int mOpCode = CODE_NORMAL;

	public interface IEventListener {
		public void onFinished(Message msg);
	}

	/**
	 * When this is set, run() hands it the stream and returns early: no parse(), no networkError()
	 * and no message to IEventListener.
	 */
	public interface IProcessResponseListener {

		/**
		 * when server returns a 2xx response, called with the response stream.
		 */
		public void onProceesResponse(HttpTaskRunner httpTask, InputStream content);

		/**
		 * the data processing of response after the completion of processing. 
		 */
		public void onFinished(HttpTaskRunner httpTask);
	}

	/**
	 * The main-thread check ties mHandler to the main looper. The three default headers go into
	 * the static map shared by every instance, and each construction rewrites the same keys.
	 */
	public HttpTaskRunner() {
		super();
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			throw new IllegalThreadStateException("HttpTaskRunner should only be created by the main thread.");
		}
		
		setRequestProperty("connection", "Keep-Alive");
		setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		setRequestProperty("accept", "*/*");
	}

	/**
	 * basic url. not including parameter.
	 */
	protected void buildUrl() {
	}

	/**  url add parameters */
	protected ArrayList<BasicNameValuePair> mUrlSubjoin;

	/**
	 * @return true while the task is running.
	 */
	public boolean isRunning() {
		return mTaskIsRunning;
	}

	/**  add URL parameters to the collection.*/
	public void putUrlSubjoins() {
	};

	/**  clear the parameters of the URL. */
	public void clearUrlSubjion() {
		if (mUrlSubjoin != null) {
			mUrlSubjoin.clear();
		}
	}

	/**
	 * encoding the url parameters.
	 */
	public String urlSubjoin() {
		// clear and regenerate the parameter
		clearUrlSubjion();
		// The list is cleared and refilled on each call, so repeated builds do not duplicate
		// pairs. Pairs are form-encoded, e.g. (a,"1"),(b,"x y") gives "a=1&b=x+y", and any
		// exception yields null, which makeRequestUrl treats as no query.
		putUrlSubjoins();
		// code
		UrlEncodedFormEntity entity = null;
		String ret = null;
		try {
			entity = new UrlEncodedFormEntity(mUrlSubjoin, encode);
			ret = stream2String(entity.getContent());
		} catch (Exception e) {
		}
		return ret;
	}


	/**
	 * String.valueOf formats doubles with a decimal part, so 2 becomes "2.0".
	 */
	public void putUrlSubjoin(String key, double value) {
		putUrlSubjoin(key, String.valueOf(value));
	}
	
	public void putUrlSubjoin(String key, long value) {
		putUrlSubjoin(key, String.valueOf(value));
	}

	/**  add parameters into the URL collection */
	public void putUrlSubjoin(String key, int value) {
		putUrlSubjoin(key, String.valueOf(value));
	}

	/**  add parameters into the URL collection. */
	public void putUrlSubjoin(String key, String value) {
		// An empty key or null value is silently dropped, while an empty value is kept. Duplicate
		// keys are all kept in insertion order.
		if (TextUtils.isEmpty(key) || value == null) {
			return;
		}
		if (mUrlSubjoin == null) {
			mUrlSubjoin = new ArrayList<BasicNameValuePair>();
		}
		mUrlSubjoin.add(new BasicNameValuePair(key, value));
	}

	protected String ctype;

	/** protocol type http request requestType */
	public String ptype;

	/** the post body parameters */
	protected ArrayList<BasicNameValuePair> mPostBodyes;

	/**
	 * add post body parameters
	 */
	public void putBodys() {
	};

	/** clear the post body parameters */
	public void clearBody() {
		if (mPostBodyes != null)
			mPostBodyes.clear();
	}
	
	public void putPostBody(String key, long value) {
		putPostBody(key, String.valueOf(value));
	}
	
	public void putPostBody(String key, int value) {
		putPostBody(key, String.valueOf(value));
	}

	/**
	 * Same rules as putUrlSubjoin: an empty key or null value is dropped, and duplicates are kept.
	 */
	public void putPostBody(String key, String value) {
		if (TextUtils.isEmpty(key) || value == null) {
			return;
		}
		if (mPostBodyes == null) {
			mPostBodyes = new ArrayList<BasicNameValuePair>();
		}
		mPostBodyes.add(new BasicNameValuePair(key, value));
	}

	/**
	 * Regenerates the body through the putBodys() hook. It returns null on any encoding exception,
	 * in which case run() writes no body and no Content-Length.
	 */
	private String encodedBody() {
		clearBody();
		putBodys();
		UrlEncodedFormEntity entity = null;
		String ret = null;
		try {
			entity = new UrlEncodedFormEntity(mPostBodyes, encode);
			ret = stream2String(entity.getContent());
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Encoded entity length in bytes, or 0 if building the entity throws.
	 */
	private long getPostBodyLength() {
		UrlEncodedFormEntity entity = null;
		long ret = 0;
		try {
			entity = new UrlEncodedFormEntity(mPostBodyes, encode);
			ret = entity.getContentLength();
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * http request attribute.
	 */
	protected static Map<String, String> mRequestPropertys;

	/**
	 * Static and shared by all instances; run() copies every entry onto each connection, and a
	 * later put replaces the value for that field.
	 */
	public static void setRequestProperty(String field, String newValue) {
		if (mRequestPropertys == null) {
			mRequestPropertys = new HashMap<String, String>();
		}
		mRequestPropertys.put(field, newValue);
	}

	/**
	 * Drops the map entirely; the next setRequestProperty() or constructor call creates a new one.
	 */
	public static void clearRequestProperty() {
		if (mRequestPropertys != null)
			mRequestPropertys.clear();
		mRequestPropertys = null;
	}

	/**
	 * Set the response callback processing.
	 */
	public void setProcessResponseCallback(IProcessResponseListener listener) {
		mProcessResponseListener = listener;
	}

	/**
	 * set the return callback processing listener. 
	 */
	public void setOnEventListener(IEventListener listener) {
		mListener = listener;
	}

	/**
	 * run() calls this first, so a cancel() issued before run() starts is cleared, and cancel only
	 * takes effect once run() has begun.
	 */
	public void reset() {
		mErrorInfo = null;
		mInterruptObject.reset();
	}

	/**
	 * cancel the task execution.
	 */
	public void cancel() {
		// run() notices this at its peekInterruptStatus() checkpoints and, at its end, skips
		// feedbackMsg(), so mListener gets no message.
		mInterruptObject.interrupt();
	}

	/**
	 * async task perform away
	 * 
	 * @param isWillingToCache 是否使用缓存
	 */
	public void execute(boolean isWillingToCache) {
		mWhetherCache = isWillingToCache;
		execute();		
	}

	/**
	 * async task perform away.
	 */
	public void execute() {
		
		// The default hook returns null, which skips both the cache read and the cache removal
		// below.
		String cacheFileName = makeCacheFileName();
		
		// On a hit, parse() runs on the calling thread and CODE_OK is posted without any network
		// use. A JSONException falls through to a normal network run, and when caching is not
		// requested, any stored entry is deleted.
		if (mWhetherCache) {
			String cache = null;
			if (!TextUtils.isEmpty(cacheFileName)) {
				cache = StringCacheHelper.getString(App.getInst(), cacheFileName);
				if (!TextUtils.isEmpty(cache)) {
					// 有缓存，可以直接用
					try {
						mFromCache = true;
						mWhetherCache = false;
						parse(cache);
						mOpCode = CODE_OK;
						feedbackMsg(TID_MSG, mOpCode, 0);
						return;
					} catch (JSONException e) {
					}
				}
			}
		} else {
			if (!TextUtils.isEmpty(cacheFileName)) {
				StringCacheHelper.remove(App.getInst(), cacheFileName);
			}
		}
		
		mTaskIsRunning = true;
		mFromCache = false;
		HttpTaskExecutor.getInstance().execute(this);
	}
	
	/**
	 * Packs what=tid, obj=this, arg1=opcode and arg2=param, then clears the running and cache
	 * flags. It is called on a cache hit and at the end of a non-cancelled run().
	 */
	private void feedbackMsg(int tid, int opcode, int param) {
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();
			message.what = tid;
			message.obj = this;
			message.arg1 = opcode;
			message.arg2 = param;
			mHandler.sendMessage(message);
		}
		
		mTaskIsRunning = false;
		mWhetherCache = false;
	}
	
	/**
	 * 生成缓存的文件名
	 */
	protected String makeCacheFileName() {
		return null;
	}
	
	/**
	 * For example, mUrl ".../list" with query "a=1" gives ".../list?a=1"; a url already ending in
	 * "?" gets no second one.
	 */
	private String makeRequestUrl() {
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(mUrl);
		
		String tmp = urlSubjoin();
		if (!TextUtils.isEmpty(tmp)) {
			if (sbUrl.toString().endsWith("?")) {
				sbUrl.append(tmp);
			} else {
				sbUrl.append("?").append(tmp);
			}
		}
		return sbUrl.toString();
	}
	
	/**
	 * 默认HTTP GET方式
	 */
	@Override
	public void run() {
		reset();

		mOpCode = CODE_NORMAL;

		// try several times.
		String responseContent = null;
		// Three attempts; the generic-exception branch refills the count once when mFixUrl is
		// false, allowing at most six attempts.
		int tryMostTimes = 3;
		boolean triesRefilled = false;

		while (mOpCode != CODE_OK && tryMostTimes-- > 0) {
			
			HttpURLConnection httpConnecter = null;
			String postDataChunk = null;
			byte[] postDateChunkBytes = null;
			InputStream responseStream = null;
			
			try {
			
				if (!mFixUrl) {
					buildUrl();
				}
				
				String mFactRequestUrl = makeRequestUrl();
				
				LogUtils.d(TAG, "HttpTaskRunner.Task->run->the url is =>" + mFactRequestUrl);

				// A null connection records -2 and retries without refilling the count.
				httpConnecter = NetUtils.getConncetion(App.getInst(), mFactRequestUrl);

				if (httpConnecter == null) {
					mOpCode = -2;
					continue;
				}
				
				for (Map.Entry<String, String> entry : mRequestPropertys.entrySet()) {
					httpConnecter.setRequestProperty(entry.getKey(), entry.getValue());
				}
				//关闭缓存
				httpConnecter.setUseCaches(false);
				
				httpConnecter.setDoInput(true);
				httpConnecter.setInstanceFollowRedirects(true);
				//设置cookie
				if (mCookie != null) {
					// Sends mCookie under a fixed cookie name; the log line below records only
					// whether it is present.
					httpConnecter.setRequestProperty("Cookie", "ceshi3.com=" + mCookie);
				}

				LogUtils.i(TAG, "ceshi3.com cookie present: " + (mCookie != null));
				// The body is encoded with recv_encode, falling back to the default charset, and
				// Content-Length is that byte count. An empty body sets neither a length nor any
				// output.
				if (mMethod.equals(HTTP_POST)) {
					httpConnecter.setDoOutput(true);
					try {
						httpConnecter.setRequestMethod(mMethod);
						postDataChunk = encodedBody();
						if (!TextUtils.isEmpty(postDataChunk)) {
							try {
								postDateChunkBytes = postDataChunk.getBytes(recv_encode);
							} catch (UnsupportedEncodingException unsupportedEncodingException) {
								postDateChunkBytes = postDataChunk.getBytes();
							}
							httpConnecter.setRequestProperty("Content-Length", Integer.toString(postDateChunkBytes.length));
						}
					} catch (ProtocolException e) {
						LogUtils.e(TAG, e);
						// A ProtocolException from setRequestMethod ends all attempts with -40.
						mOpCode = -40;
						break;
					}
				}
				
				computerRequestHeaderSize(httpConnecter);

				try {
					
					// post connecting
					httpConnecter.connect();
					responseContent = null;//通讯开始
					if (mMethod.equals(HTTP_POST) && postDateChunkBytes != null) {
						final DataOutputStream dos = new DataOutputStream(httpConnecter.getOutputStream());
						dos.write(postDateChunkBytes);
						dos.flush();
						dos.close();
						computerPostDataSize(postDataChunk);
					}

					// Cancel checkpoint after the body is sent; the one after getResponseCode()
					// covers the blocking wait.
					mInterruptObject.peekInterruptStatus();

					// check is can continue
					int responseCode = httpConnecter.getResponseCode();

					LogUtils.d(TAG, "HttpTaskRunner->httpRequest->responseCode is ->" + responseCode);
					
					mInterruptObject.peekInterruptStatus();
					
					if (responseCode >= 200 && responseCode <= 206) {//请求成功
						mOpCode = CODE_NORMAL;
						//检测response content type，如果是html，请求服务出错，返回无效数据
						Map<String, List<String>> map = httpConnecter.getHeaderFields();
						if (map != null) {
							List<String> values = map.get("Content-Type");
							if (values != null) {
								for (String strResponseContentType : values) {
									// An HTML content type counts as a failure (-3) only in
									// download mode; otherwise it is ignored.
									if ((strResponseContentType.startsWith("text/html") || 
										strResponseContentType.endsWith("text/html"))) {
										if (isDownloadMode) {	
											mOpCode = -3;
										}
									}
								}
							}
						}
					
						responseStream = httpConnecter.getInputStream();
						
						if (mOpCode == -3 || responseStream == null){//下载失败或流为空
							mOpCode = -3;	
						}else{
							// there are callback, 
							// and do not need direct return results, 
							// execution done in here.
							if (mProcessResponseListener != null) {
								// The listener consumes the stream on this thread. The finally
								// block still closes the stream and disconnects before the early
								// return.
								mProcessResponseListener.onProceesResponse(this, responseStream);
								try {
									mInterruptObject.peekInterruptStatus();
									mProcessResponseListener.onFinished(this);
									mOpCode = CODE_OK;
								} catch (InterruptedException ex) {// need not any processing model.
									mOpCode = CODE_USER_CANCEL;
								}
								mTaskIsRunning = false;
								mWhetherCache = false;
								return;
							// There is no callback, use the traditional 
							// return processing.
							} else {
								// saveFile() is a hook that returns the saved path, which is
								// logged into the buffer with the content length as its size.
								if (isDownloadMode) {
									String filePath = saveFile(httpConnecter, responseStream);
									computerResponoseHeaderSize(httpConnecter);
									computerDownloadFile(filePath,
											httpConnecter.getContentLength());
									computerFlow();
								} else {
									// responseContent is kept after the loop for parse().
									responseContent = stream2String(responseStream);
									computerResponoseHeaderSize(httpConnecter);
									computerResponseContent(responseContent);
									computerFlow();
								}
								mOpCode = CODE_OK;
							}
						}
					} else if (302 == responseCode || 301 == responseCode) {
						// Reached when the connection did not follow the redirect itself. The next
						// pass requests the new mUrl, after buildUrl() if mFixUrl is false.
						String redirectUrl = httpConnecter.getHeaderField("Location");
						if (!TextUtils.isEmpty(redirectUrl)) {
							mUrl = redirectUrl;
							mFactRequestUrl = makeRequestUrl();
						}
					} else {
						// Any other status is stored and retried; for example, three 500 responses
						// end with mOpCode 500 and networkError(500).
						mOpCode = responseCode;
					}
				} catch (NullPointerException e) {
					// stream2String throws this on a null stream. It maps to -20 only when no
					// content was read, and no retry follows.
					LogUtils.w(TAG, "HttpTaskRunner.NullPointerException->" , e);
					if (TextUtils.isEmpty(responseContent)) {//没有返回数据
						mOpCode = -20;
					}
					break;
				} catch (InterruptedException ex) {
					LogUtils.d(TAG, "HttpTaskRunner.InterruptedException->", ex);
					mOpCode = CODE_USER_CANCEL;
					break;
				} catch (Exception e) {
					LogUtils.w(TAG, "Exception->" + e);
					// Download mode stops at the first exception; otherwise it retries until the
					// count runs out.
					mOpCode = -60;
					if (isDownloadMode) {
						break;
					}
					// With mFixUrl false the count is refilled once and retries continue; with a fixed
					// url the loop stops after three failures.
					if (tryMostTimes <= 0) {
						if (!mFixUrl && !triesRefilled) {
							triesRefilled = true;
							tryMostTimes = 3;
						} else {//固定了url，先不管
							break;
						}
					}
				}
			} finally {
				// Runs on every pass, including continue, break and the early return.
				if (responseStream != null) {
					try {
						responseStream.close();
					} catch (IOException e) {}
				}
				if (httpConnecter != null) {
					httpConnecter.disconnect();
				}
			}//try end
		}

		if (mOpCode == CODE_OK) {
			// In non-download mode, CODE_OK with empty content keeps CODE_OK but sets mErrorInfo,
			// so listeners see both.
			if (!isDownloadMode && !TextUtils.isEmpty(responseContent)) {
				//返回通讯数据，解析数据
				LogUtils.d(TAG, responseContent);
				try {
					parse(responseContent);
				} catch (JSONException e) {
					// -1000 marks a response that arrived but failed to parse.
					mOpCode = -1000;
					networkError(mOpCode);
				}
			} else if (!isDownloadMode) {
				mErrorInfo = "服务端返回异常，请稍候重试";
				LogUtils.e(TAG, "protocol:" + ptype + ", return CODE_OK, return content is null!!");
			}
		} else {
			networkError(mOpCode);
		}

		// about cancel request, needn't execute any processing,
		// as to do tips in listener
		if (mInterruptObject.isInterrupted()) {
			// isInterrupted() also clears the thread's interrupt status. A cancelled task only
			// resets its flags and sends no message.
			mTaskIsRunning = false;
			mWhetherCache = false;
		} else {
			feedbackMsg(TID_MSG, mOpCode, 0);
		}
	}
	
	/**
	 * 设置网络错误提示
	 */
	public void networkError(int opCode) {
		// opCode is not used here; subclasses can override this to vary the message.
		mErrorInfo = "网络请求发生异常，请确认网络正常";
	}

	/**
	 * the standard input stream into string, decoded with recv_encode. 
	 * @throws NullPointerException
	 * @param steam 标准输入流
	 */
	private String stream2String(InputStream steam) throws IOException, NullPointerException {
		// Lines are rejoined with "\n" and the trailing line break is dropped, so "a\r\nb\n"
		// becomes "a\nb". A null stream throws NullPointerException, which run() maps to -20.
		if (steam == null) {
			throw new NullPointerException();
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(steam, recv_encode));
		StringBuffer buf = new StringBuffer();
		String line = br.readLine();
		while (line != null) {
			buf.append(line);
			line = br.readLine();
			if (line != null) {
				buf.append("\n");
			}
		}
		return buf.toString();
	}

	/**
	 * Hook called from execute() for cached text and from run() for network text; a JSONException
	 * means the input is rejected.
	 */
	public void parse(String responseContent) throws JSONException {
	}

	/**
	 * Returns the saved file path; the default null makes computerDownloadFile record nothing.
	 */
	public String saveFile(HttpURLConnection connection, InputStream responseContent) {
		return null;
	}

	/** inter class, pass between an object. */
	public class InterruptObject {
		// use flag method in thread
		public volatile boolean mInterrupted = false;

		/**
		 * Thread.interrupted() clears the thread's flag, so a later call sees only mInterrupted.
		 * The volatile field makes cancel() from the main thread visible to the running thread.
		 */
		public boolean isInterrupted() {
			return mInterrupted || Thread.interrupted();
		}

		public void peekInterruptStatus() throws InterruptedException {
			if (isInterrupted()) {
				throw new InterruptedException("User was cancelled the thread");
			}
		}

		public void interrupt() {
			mInterrupted = true;
		}

		/**
		 * Called only through HttpTaskRunner.reset() at the start of each run().
		 */
		public void reset() {
			mInterrupted = false;
		}
	}
}
