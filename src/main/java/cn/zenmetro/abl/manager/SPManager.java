/*
 * Wraps one private SharedPreferences file, named by the caller of getInstance, with typed put and
 * get helpers. Each put method and remove stage the change on a single editor made in the
 * constructor and commit it synchronously. Each get reads straight from the preferences with a
 * zero, false or null default. Objects are stored as Java-serialized bytes, Base64-encoded under a
 * string key, and getObject expects exactly that form.
 */
package cn.zenmetro.abl.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.util.TextUtils;

public class SPManager {

	/**
	 * context
	 */
	private Context mContext;
	
	/**
	 * SharedPreferences
	 */
	private SharedPreferences sp;
	public static final String DOCTOR_TYPE="doctor";
	public static final String SICK_TYPE="sick";
	public static final String DEPARTMENT_VERSION="1.0";
	public static final String AREA_VERSION="1.0";
	public static final String SP_NAME_USER_LOGIN_MANAGER = "sp_name_user_login_manager";//个人信息登录
	public static final String SP_NAME_USER_MANAGER = "sp_name_user_manager";//个人信息
	public static final String SP_CITY_ADDRESS = "sp_city_address";
	public static final String SP_DESK_WORK_INFO="sp_desk_work_info";
	
	/**
	 * SharedPreferences.Editor
	 */
	private SharedPreferences.Editor edit;
	
	/**
	 * 构造
	 * @param context
	 * @param spName
	 */
	@SuppressLint("CommitPrefEdits")
	private SPManager(Context context , String spName){
		// The editor is made once here and shared by remove and every put method; clear takes its
		// own editor instead.
		mContext = context;
		sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
		edit = sp.edit();
	}
	
	
	/**
	 * 获取SPManager实例化对象，在使用后慎用SPManager对象，避免造成内存泄漏
	 * @param context
	 * @param spName name of SharedPreferences
	 * @return
	 */
	public static SPManager getInstance(Context context , String spName){
		// Stays null when spName is null, and also when construction throws, for example on a null
		// context, so callers must check the result before use.
		SPManager spManager = null;
		if(spName != null){
			try {
				spManager = new SPManager(context, spName);
			} catch (Exception e) {
				spManager = null;
			}
		}
		return spManager;
	}
		
	/**
	 * 移除SharedPreferences中的某个key-value
	 * @param key 键值
	 */
	public boolean remove(String key){
		// A null or empty key returns false without touching the file; TextUtils here is the
		// Apache HTTP class, not Android's.
		if( (edit != null) && !TextUtils.isEmpty(key))
		{
			// The removal is staged on the shared editor and committed before returning.
			edit.remove(key);
			edit.commit();
			return true;
		}
		else
			return false;
	}
	
	/**
	 * 设置某个key的Object属性值
	 * @param key 键值
	 */
	public boolean putObject(String key , Object object){
		boolean setResult = false;
		if(edit != null){
			try {
				// The object is written with ObjectOutputStream, Base64-encoded into an ASCII
				// string and stored with putString. An object that is not Serializable makes
				// writeObject throw NotSerializableException, an IOException, so nothing is stored
				// and false is returned.
				ByteArrayOutputStream baos= new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(object);            
				String objectBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
				edit.putString(key, objectBase64);
				edit.commit();
				setResult = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return setResult;
	}
	
	/**
	 * 设置某个key的String属性值
	 * @param key 键值
	 */
	public boolean putString(String key , String value){
		// The result is true whenever the editor exists, whatever commit returns; the other put
		// methods follow the same rule.
		boolean setResult = false;
		if(edit != null){
			edit.putString(key, value);
			edit.commit();
			setResult = true;
		}
		return setResult;
	}
	
	/**
	 * 设置某个key的int属性值
	 * @param key 键值
	 */
	public boolean putInt(String key , int value){
		boolean setResult = false;
		if(edit != null){
			edit.putInt(key, value);
			edit.commit();
			setResult = true;
		}
		return setResult;
	}
	
	/**
	 * 设置某个key的long属性值
	 * @param key 键值
	 */
	public boolean putLong(String key , long value){
		boolean setResult = false;
		if(edit != null){
			edit.putLong(key, value);
			edit.commit();
			setResult = true;
		}
		return setResult;
	}
	
	/**
	 * 设置某个key的float属性值
	 * @param key 键值
	 */
	public boolean putFloat(String key , float value){
		boolean setResult = false;
		if(edit != null){
			edit.putFloat(key, value);
			edit.commit();
			setResult = true;
		}
		return setResult;
	}
	
	/**
	 * 设置某个key的boolean属性值
	 * @param key 键值
	 */
	public boolean putBoolean(String key , boolean value){
		boolean setResult = false;
		if(edit != null){
			edit.putBoolean(key, value);
			edit.commit();
			setResult = true;
		}
		return setResult;
	}
	
	/**
	 * 获取某个key的Object属性值
	 * @param key 键值
	 */
	public Serializable getObject(String key){
		Serializable object = null;
		if(sp != null){
			try {
				// A missing key yields the empty string, which decodes to zero bytes; the
				// ObjectInputStream constructor then throws EOFException and null is returned.
				String objectBase64 = sp.getString(key, "");
				byte[] base64Bytes = Base64.decodeBase64(objectBase64.getBytes());
				
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);            
				ObjectInputStream ois = new ObjectInputStream(bais);            
				// A class that can no longer be loaded raises ClassNotFoundException, and text not
				// written by putObject usually ends in StreamCorruptedException or EOFException;
				// each case returns null.
				object = (Serializable) ois.readObject();            
				ois.close();            
				bais.close() ; 
			} catch (EOFException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * 获取某个key的String属性值
	 * @param key 键值
	 */
	public String getString(String key){
		String value = "";
		if(sp != null){
			// A missing key returns null; the initial empty string is returned only when sp is
			// null.
			value = sp.getString(key, null);
		}
		return value;
	}
	
	/**
	 * 获取某个key的int属性值
	 * @param key 键值
	 */
	public int getInt(String key){
		int value = 0;
		if(sp != null){
			// An absent key and a stored 0 both return 0; use getSharedPreferences().contains(key)
			// to tell them apart. getLong, getFloat and getBoolean behave the same way with their
			// defaults.
			value = sp.getInt(key, 0);
		}
		return value;
	}
	
	/**
	 * 获取某个key的long属性值
	 * @param key 键值
	 */
	public long getLong(String key){
		long value = 0;
		if(sp != null){
			value = sp.getLong(key, 0);
		}
		return value;
	}
	
	/**
	 * 获取某个key的float属性值
	 * @param key 键值
	 */
	public float getFloat(String key){
		float value = 0;
		if(sp != null){
			value = sp.getFloat(key, 0);
		}
		return value;
	}
	
	/**
	 * 获取某个key的boolean属性值
	 * @param key 键值
	 */
	public boolean getBoolean(String key){
		boolean value = false;
		if(sp != null){
			value = sp.getBoolean(key, false);
		}
		return value;
	}
	
	/**
	 * 清空所有键值对
	 */
	public void clear() {
		if( sp != null ) {
			// Removes every key in this file through a separate editor and commits synchronously.
			sp.edit().clear().commit();
		}
		
	}
	
	/**
	 * 获取原生SharedPreferences对象
	 * @return SharedPreferences
	 */
	public SharedPreferences getSharedPreferences(){
		// Gives access to operations not wrapped here, such as contains or registering change
		// listeners.
		return sp;
	}
}
