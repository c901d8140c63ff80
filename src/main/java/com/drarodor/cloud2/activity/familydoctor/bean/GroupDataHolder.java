/*
 * Holds one lazily created, process-wide map from a division key to its GroupBean list, filled by
 * putGroupInfo and read back by getGroups.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupDataHolder {
	private static GroupDataHolder instance;
	private HashMap<String, List<GroupBean>> groupArray = new HashMap<String, List<GroupBean>>();
	
	public static GroupDataHolder getInstance(){
		if(instance == null){
			instance = new GroupDataHolder();
		}
		return instance;
	}
	
	public ArrayList<GroupBean> getGroups(String division){
		// Returns null for a division never stored; a stored List that is not an ArrayList makes
		// this cast throw.
		return (ArrayList<GroupBean>) groupArray.get(division);
	}
	
	public void putGroupInfo(List<GroupBean> groupList, String division){
		// A null list is ignored, so any earlier list for that division stays in place.
		if(groupList != null) groupArray.put(division, groupList);
	}
}
