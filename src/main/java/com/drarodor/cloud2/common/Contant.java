/*
 * Builds fixed allergy lookup data from literals on every call: a three-item list of allergy
 * types, a nineteen-item list of allergens, and a nested map from type name to allergen name to
 * allergen code. Child items link to parents through id, which equals the parent's code, while the
 * child code starts one higher, so parent "0" pairs with codes "1.x". The array and code helpers
 * read from a freshly built map each time, so callers share no state and may change the results
 * they get.
 */
package com.drarodor.cloud2.common;

import com.drarodor.cloud2.activity.bean.TermBean;

import java.util.HashMap;
import java.util.List;

public class Contant {
	//第一级：过敏类型
	 public static List<TermBean> GetParent(){
		 // The codes "0" to "2" set here are matched by the id of each item from GetChild.
		 List<TermBean> list = CollectionUtil.newArrayList();
		 TermBean type_one = new TermBean();
		 type_one.setCode("0");
		 type_one.setMeaning("药物");
		 TermBean type_two = new TermBean();
		 type_two.setCode("1");
		 type_two.setMeaning("食物");
		 TermBean type_three = new TermBean();
		 type_three.setCode("2");
		 type_three.setMeaning("环境");
		 
		
		 list.add(type_one);
		 list.add(type_two);
		 list.add(type_three);
		
		 return list;
	 }
	//第二级：过敏原
	 public static List<TermBean> GetChild(){
		 // Each item's id holds its parent's code from GetParent; for example, the first six carry
		 // id "0" and codes "1.1" to "1.6".
		 List<TermBean> list = CollectionUtil.newArrayList();
		 
		 TermBean type_one1 = new TermBean();
		 type_one1.setId("0");
		 type_one1.setMeaning("青霉素类抗生素");
		 type_one1.setCode("1.1");
		 
		 TermBean type_one2 = new TermBean();
		 type_one2.setId("0");
		 type_one2.setMeaning("磺胺类抗生素");
		 type_one2.setCode("1.2");
		 
		 TermBean type_one3 = new TermBean();
		 type_one3.setId("0");
		 type_one3.setMeaning("头孢类抗生素");
		 type_one3.setCode("1.3");
		 
		 TermBean type_one4 = new TermBean();
		 type_one4.setId("0");
		 type_one4.setMeaning("含碘药品");
		 type_one4.setCode("1.4");
		 
		 TermBean type_one5 = new TermBean();
		 type_one5.setId("0");
		 type_one5.setMeaning("镇定麻醉剂");
		 type_one5.setCode("1.5");
		 
		 TermBean type_one6 = new TermBean();
		 type_one6.setId("0");
		 type_one6.setMeaning("其他药物过敏原");
		 type_one6.setCode("1.6");
		 
		 TermBean type_two1 = new TermBean();
		 type_two1.setId("1");
		 type_two1.setMeaning("猪肉");
		 type_two1.setCode("2.1");
		 
		 TermBean type_two2 = new TermBean();
		 type_two2.setId("1");
		 type_two2.setMeaning("羊肉");
		 type_two2.setCode("2.2");
		 
		 TermBean type_two3 = new TermBean();
		 type_two3.setId("1");
		 type_two3.setMeaning("牛肉");
		 type_two3.setCode("2.3");
		 
		 TermBean type_two4 = new TermBean();
		 type_two4.setId("1");
		 type_two4.setMeaning("牛奶");
		 type_two4.setCode("2.4");
		 
		 TermBean type_two5 = new TermBean();
		 type_two5.setId("1");
		 type_two5.setMeaning("蛋及蛋制品");
		 type_two5.setCode("2.5");
		 
		 TermBean type_two6 = new TermBean();
		 type_two6.setId("1");
		 type_two6.setMeaning("鸡、鸭等禽类食品");
		 type_two6.setCode("2.6");
		 
		 TermBean type_two7 = new TermBean();
		 type_two7.setId("1");
		 type_two7.setMeaning("鱼、虾等水产类食品");
		 type_two7.setCode("2.7");
		 
		 TermBean type_two8 = new TermBean();
		 type_two8.setId("1");
		 type_two8.setMeaning("水果包括带壳的果仁");
		 type_two8.setCode("2.8");
		 
		 TermBean type_two9 = new TermBean();
		 type_two9.setId("1");
		 type_two9.setMeaning("其他食物过敏原");
		 type_two9.setCode("2.9");
		 
		 TermBean type_three1 = new TermBean();
		 type_three1.setId("2");
		 type_three1.setMeaning("植物花粉");
		 type_three1.setCode("3.1");
		 
		 TermBean type_three2 = new TermBean();
		 type_three2.setId("2");
		 type_three2.setMeaning("动物毛发");
		 type_three2.setCode("3.2");
		 
		 TermBean type_three3 = new TermBean();
		 type_three3.setId("2");
		 type_three3.setMeaning("空气粉尘");
		 type_three3.setCode("3.3");
		 
		 TermBean type_three4 = new TermBean();
		 type_three4.setId("2");
		 type_three4.setMeaning("其他环境过敏原");
		 type_three4.setCode("3.4");
		 
		 // Items are added grouped by parent and in code order, so the list runs from 1.1 to 3.4.
		 list.add(type_one1);
		 list.add(type_one2);
		 list.add(type_one3);
		 list.add(type_one4);
		 list.add(type_one5);
		 list.add(type_one6);
		 list.add(type_two1);
		 list.add(type_two2);
		 list.add(type_two3);
		 list.add(type_two4);
		 list.add(type_two5);
		 list.add(type_two6);
		 list.add(type_two7);
		 list.add(type_two8);
		 list.add(type_two9);
		 list.add(type_three1);
		 list.add(type_three2);
		 list.add(type_three3);
		 list.add(type_three4);
		
		 return list;
	 }
	 
	 /**
	  * Besides the three types of GetParent, the map has two more keys, each holding a single
	  * entry whose name equals the key, with codes "4" and "5"; these have no counterpart in
	  * GetParent or GetChild.
	  */
	 public static HashMap<String, HashMap<String,String>> GetAnaphylactogenMap(){
		 //过敏类型-过敏原（键值对）
		 HashMap<String,  HashMap<String,String>> anaphylactogenMap = new HashMap<String,  HashMap<String,String>>();
		 
		 //药物-Map
		 HashMap<String, String> anaphylactogen1 = new HashMap<String, String>();
		 // These codes repeat those in GetChild and must be kept in step by hand when either one
		 // changes.
		 anaphylactogen1.put("青霉素类抗生素", "1.1");
		 anaphylactogen1.put("磺胺类抗生素","1.2");
		 anaphylactogen1.put("头孢类抗生素","1.3");
		 anaphylactogen1.put("含碘药品","1.4");
		 anaphylactogen1.put("镇定麻醉剂","1.5");
		 anaphylactogen1.put("其他药物过敏原","1.6");
		 anaphylactogenMap.put("药物", anaphylactogen1);
		 
		 //食物
		 HashMap<String, String> anaphylactogen2 = new HashMap<String, String>();
		 anaphylactogen2.put("猪肉", "2.1");
		 anaphylactogen2.put("羊肉","2.2");
		 anaphylactogen2.put("牛肉","2.3");
		 anaphylactogen2.put("牛奶","2.4");
		 anaphylactogen2.put("蛋及蛋制品","2.5");
		 anaphylactogen2.put("鸡、鸭等禽类食品","2.6");
		 anaphylactogen2.put("鱼、虾等水产类食品","2.7");
		 anaphylactogen2.put("水果包括带壳的果仁","2.8");
		 anaphylactogen2.put("其他食物过敏原","2.9");
		
		 anaphylactogenMap.put("食物", anaphylactogen2);
		 
		 //环境
		 HashMap<String, String> anaphylactogen3 = new HashMap<String, String>();
		 anaphylactogen3.put("植物花粉","3.1");
		 anaphylactogen3.put("动物毛发","3.2");
		 anaphylactogen3.put("空气粉尘","3.3");
		 anaphylactogen3.put("其他环境过敏原","3.4");
		 anaphylactogenMap.put("环境", anaphylactogen3);
		 
		 //混合过敏原
		 HashMap<String, String> anaphylactogen4 = new HashMap<String, String>();
		 anaphylactogen4.put("混合过敏原","4");
		 anaphylactogenMap.put("混合过敏原", anaphylactogen4);
		 //其他过敏原
		 HashMap<String, String> anaphylactogen5 = new HashMap<String, String>();
		 anaphylactogen5.put("其他过敏原","5");
		 anaphylactogenMap.put("其他过敏原", anaphylactogen5);
		 
		 return anaphylactogenMap;
	 }
	 
	 public static String[] getAllergicTypeArray(){
		 // The map is built twice, once to size the array and once to fill it, and both builds
		 // hold five keys. HashMap key order is unspecified, so the array order need not match the
		 // insertion order.
		 String[] typeArray =new String[GetAnaphylactogenMap().size()];
		 GetAnaphylactogenMap().keySet().toArray(typeArray);
		 return typeArray;
	 }
	 
	 public static String[] getAllergicResourceArray(String allergicType){
		 // An allergicType that is not a key gives null here, and the size call then throws
		 // NullPointerException.
		 HashMap<String,String> hashMap=GetAnaphylactogenMap().get(allergicType);
		 String[] typeArray =new String[hashMap.size()];
		 // Allergen names come in HashMap order, not in code order.
		 hashMap.keySet().toArray(typeArray);
		 return typeArray;
	 }
	 
	 public static String getAllergicResourceCode(String allergicType,String allergicResource){
		 // For example, ("药物", "头孢类抗生素") returns "1.3"; an unknown allergen under a known type
		 // returns null, and an unknown type throws NullPointerException.
		 return GetAnaphylactogenMap().get(allergicType).get(allergicResource);
	 }
}
