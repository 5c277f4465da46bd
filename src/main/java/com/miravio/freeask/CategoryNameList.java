/*
 * Eighteen category labels in fixed order; the order and members differ from CategoryList, so
 * indexes do not line up between the two.
 */
package com.miravio.freeask;

import java.util.ArrayList;

class CategoryNameList extends ArrayList<String> {
	CategoryNameList(){
		add("妇科");
		add("男科");
		add("皮肤");
		add("骨科");
		add("整形");
		add("不孕不育");
		add("眼科");
		add("耳鼻喉");
		add("口腔");
		add("肝病");
		add("肾病");
		add("肛肠");
		add("肿瘤");
		add("性病");
		add("癫痫");
		add("脑瘫");
		add("精神科");
		add("神经内科");
	}
}
