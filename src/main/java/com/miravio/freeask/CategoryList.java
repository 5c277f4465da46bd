/*
 * Fixed list of 21 category entries, each made from an id string, a display label and a large icon
 * drawable, added in this order by the constructor. The ids are not sorted (for example "79" comes
 * before "60"), so find an entry by matching its id, not by its position.
 */
package com.miravio.freeask;

import java.util.ArrayList;

import com.miravio.freeask.model.CategoryItem;

class CategoryList extends ArrayList<CategoryItem> {
	CategoryList(){
		add(new CategoryItem("1", "男科", R.drawable.ic_category_nanke));
		add(new CategoryItem("8", "妇科", R.drawable.ic_category_fuke));
		add(new CategoryItem("16", "精神科", R.drawable.ic_category_jingshen));
		add(new CategoryItem("22", "肝病", R.drawable.ic_category_gan));
		add(new CategoryItem("28", "不孕不育", R.drawable.ic_category_buyun));
		add(new CategoryItem("35", "骨科", R.drawable.ic_category_guke));
		add(new CategoryItem("44", "肛肠", R.drawable.ic_category_gangchang));
		add(new CategoryItem("50", "皮肤", R.drawable.ic_category_pifu));
		add(new CategoryItem("79", "性病", R.drawable.ic_category_xingbing));
		add(new CategoryItem("60", "产科", R.drawable.ic_category_chanke));
		add(new CategoryItem("64", "肾病", R.drawable.ic_category_shenbing));
		add(new CategoryItem("73", "眼科", R.drawable.ic_category_yanke));
		add(new CategoryItem("58", "甲亢", R.drawable.ic_category_jiakang));
		add(new CategoryItem("86", "心脏病", R.drawable.ic_category_xinxueguan));
		add(new CategoryItem("90", "耳鼻喉", R.drawable.ic_category_erbihou));
		add(new CategoryItem("97", "肿瘤", R.drawable.ic_category_zhongliu));
		add(new CategoryItem("106", "癫痫", R.drawable.ic_category_dianxian));
		add(new CategoryItem("108", "整形", R.drawable.ic_category_zhengxing));
		add(new CategoryItem("116", "口腔", R.drawable.ic_category_kouqiang));
		add(new CategoryItem("141", "儿科", R.drawable.ic_category_erke));
		// This last entry is unlike the others: it has id "0", the back-to-top label and the
		// go-top icon, so code that treats every entry as a department has to allow for it.
		add(new CategoryItem("0", "返回顶部", R.drawable.ic_category_gotop));
	}
}
