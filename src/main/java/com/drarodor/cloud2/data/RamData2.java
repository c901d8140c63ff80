/*
 * Keeps two in-memory string-keyed maps, one of arbitrary objects and one of JSON objects, guarded
 * by a single shared lock. Every access waits up to the timeout for that lock; when it is not
 * acquired in time or the wait is interrupted, the method leaves both maps untouched and returns
 * null.
 */
package com.drarodor.cloud2.data;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 应用程序全局参数定义类
 * 
 */
public class RamData2 
{
    private final ReentrantLock lock = new ReentrantLock(); // 可重入过的lock锁
    /**
     * Lock wait in seconds, used with TimeUnit.SECONDS by every method.
     */
    private final int iTimeOut = 50;

    private HashMap<String, Object> lsObject; // 用来存储对象数据
    
    public void clearJsonObj()
    {
    	try
    	{
	    	if (lock.tryLock(iTimeOut, TimeUnit.SECONDS))
	    	{
	    		jsObject.clear();
	    		lock.unlock();
	    	}
    	} catch (Exception e) {}
    }
    
    public JSONObject getJSONObject(String key)
    {
    	return getJSONObject(key, false);
    }
    
    public JSONObject getJSONObject(String key, boolean bClear)
    {
    	JSONObject Obj = null;
    	try 
    	{
	    	if (lock.tryLock(iTimeOut, TimeUnit.SECONDS))
	    	{
		    	if (null != jsObject)
		    	{
		    		// Clearing keeps the key mapped to null and returns the value it held. No
		    		// presence check is made, so a key that was absent gains a null entry.
		    		if (bClear) 
		    			Obj = jsObject.put(key, null);  // set obj to null
		    		else
		    			Obj = jsObject.get(key);  // read obj
		    	}
		    	lock.unlock();
	    	}
    	} catch (Exception e) {}
    	return Obj;
    }
    
    public JSONObject setJSONObject(String key, JSONObject value)
    {
    	JSONObject Obj = null;
    	try
    	{
	    	if (lock.tryLock(iTimeOut, TimeUnit.SECONDS))
	    	{
	    		Obj = jsObject.put(key, value);
	    		lock.unlock();
	    	}
    	} catch (Exception e) {}
    	return Obj;
    }
    
    public Object getObject(String key)
    {
    	return getObject(key, false);
    }

    public Object getObject(String key, boolean bClear)
    {
    	Object Obj = null;
    	try
    	{
	    	if (lock.tryLock(iTimeOut, TimeUnit.SECONDS))
	    	{
		    	// A missing key returns null without changing the map. A key stored with a null
		    	// value also returns null, so callers cannot tell the two cases apart.
		    	if (lsObject.containsKey(key))
		    	{
		    		if (bClear) 
		    			Obj = lsObject.put(key, null);  // set obj to null
		    		else
		    			Obj = lsObject.get(key);  // read obj
		    	}
		    	lock.unlock();
	    	}
    	} catch (Exception e) {}
    	return Obj;
    }
    
    public Object setObject(String key, Object value)
    {
    	Object Obj = null;
    	try
    	{
	    	if (lock.tryLock(iTimeOut, TimeUnit.SECONDS))
	    	{
	    		Obj = lsObject.put(key, value);
	    		lock.unlock();
	    	}
    	} catch (Exception e) {}
    	return Obj;
    }

    private HashMap<String, JSONObject> jsObject;
    
	public RamData2() 
	{
		lsObject = new HashMap<String, Object>();
		jsObject = new HashMap<String, JSONObject>();	    
	}
}
