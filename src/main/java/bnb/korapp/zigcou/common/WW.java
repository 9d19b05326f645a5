/*
 * Sends name/value pairs as a URL-encoded POST body on its own thread, reads an integer code from
 * the first response line and a string from the second, and posts both to the caller's Handler.
 * Callers build it, call add in the order the fields should appear, then start the thread. run
 * calls request once and sends a single Message with the code and the string. Any exception while
 * connecting, sending or parsing turns into NOT_CONNET.
 */
package bnb.korapp.zigcou.common;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

/*
 * 서버에 POST로 접속하여 첫 줄의 결과 코드와 둘째 줄의 문자열을 받아온다.
 * mainHandler는 이 파일로부터 메시지를 전달받는다. (what : 결과 코드, obj : 결과 문자열)
 * 
 * handler : mainHandler에 대한 정보
 * serverUrl : server PHP Address
 */
public class WW extends Thread {
	
	/**
	 * Returned only from request's failure path; -2 lies outside the other codes declared here.
	 */
	final public static int NOT_CONNET = -2;
	final public static int EXIST_EMAIL = -1;
	final public static int EXIST_NICKNAME = -1;
	final public static int NOT_FIND = -1;
	final public static int FAIL = 0;
	final public static int DB_ERROR = 0;
	final public static int SUCCESE = 1;
	
	/**
	 * Stays empty when the request fails before the second line is read, so the handler then gets
	 * an empty string as obj.
	 */
	String result = "";
	
	
	
	/**
	 * Insertion order here is the order of fields in the POST body.
	 */
	ArrayList<BB_Map> parameter = new ArrayList<BB_Map>();
	Handler mainHandler;
	String server_url;
	
	int ReadTimeout;
	int ConnectTimeout;
	
	public WW(Handler handler, String serverUrl, int connectTime, int readTime)
	{
		//핸들러와 서버 주소, 타임아웃을 설정한다.
		this.mainHandler = handler;
		this.server_url = serverUrl;
		
		this.ConnectTimeout = connectTime;
		this.ReadTimeout = readTime;
	}
	
	public WW(Handler handler, String serverUrl) {
		this(handler, serverUrl, 4000, 10000);
	}
	
	/**
	 * Returns the new pair's index; the numeric overloads convert to text first and return the
	 * same index.
	 */
	public int add(String name, String value) {
		parameter.add(new BB_Map(name, value));
		return parameter.size() - 1;
	}
	
	public int add(String name, int value) {
		add(name, "" + value);
		return parameter.size() - 1;
	}
	
	public int add(String name, long value) {
		add(name, "" + value);
		return parameter.size() - 1;
	}
	
	/**
	 * Uses Java's default double text, so 3.0 is sent as "3.0", not "3".
	 */
	public int add(String name, double value) {
		add(name, value + "");
		return parameter.size() - 1;
	}
	
	@Override
	public void run() {
		
		// Blocks this worker thread for up to the connect and read timeouts before the handler is
		// told anything.
		int flag = request();
		
		Message msg = Message.obtain(mainHandler, flag, result);
		msg.sendToTarget();
		
	}
	
	//=================================================================  CLASS DEFINITION  =================================================================

	public class BB_Map {

	    private String name;
	    private String value;

	    public BB_Map (String name, String value) {
	        // A null name is refused because request must URL-encode it; a null value is allowed
	        // and is sent as the text "null" by String.valueOf.
	        if (name == null) {
	            throw new IllegalArgumentException("Name may not be null");
	        }
	        this.name = name;
	        this.value = value;
	    }

	    public String getName() {
	        return name;
	    } 

	    public String getValue() {
	        return value;
	    } 

	    @Override
	    public String toString() {
	        if (value == null) {
	            return name;
	        }
	        return name + "=" + value;
	    }
	}
	
	//=================================================================  CLASS END  =================================================================

	public int request() {
		
		OutputStreamWriter writer = null;
		BufferedReader reader = null;
		
        try {
        	
        	URL url = new URL(server_url);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setConnectTimeout(ConnectTimeout);//기본 4초
            con.setReadTimeout(ReadTimeout);//기본 10초
            con.setRequestMethod("POST");
        	
            String parm = "";
            
            // With no parameter the body stays empty and the request is still sent.
            if(parameter != null && parameter.size() > 0)
            {
            	int size = parameter.size();
                BB_Map temp = parameter.get(0);
                
                // The first pair has no leading separator; for a=1 and b="x y" the body becomes
                // "a=1&b=x+y".
                parm = URLEncoder.encode(temp.getName(), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(temp.getValue()), "UTF-8");
                
                for(int i = 1; i < size; i++)
                {
                	temp = parameter.get(i);
                    parm += "&" + URLEncoder.encode(temp.getName(), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(temp.getValue()), "UTF-8");
                }
            }
            
        	//송신
        	writer = new OutputStreamWriter(con.getOutputStream());
        	// The encoded body is pure ASCII, so the writer's default charset does not change it.
        	writer.write(parm);
            writer.flush();
            
            //수신
            reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            // An empty response gives null here and a non-numeric line fails parsing; both throw
            // and end in NOT_CONNET.
            int flag = Integer.parseInt(reader.readLine());
            // Only the second line is kept; any later lines are ignored, and a missing line leaves
            // result null.
            result = reader.readLine();
            
            //소멸
            reader.close();
            writer.close();

            return flag;
        	
        }catch(UnknownHostException e) {
            e.printStackTrace();
        }catch(Exception e) {
            e.printStackTrace();
        }finally {
            // After a failure the streams may still be open. Closing them again after success is
            // harmless.
            try {
                if(writer != null) writer.close();
                if(reader != null) reader.close();
            } catch(Exception e) {}
        }
		
		return NOT_CONNET;
	}
}
