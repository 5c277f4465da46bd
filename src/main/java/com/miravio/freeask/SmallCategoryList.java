/*
 * Twenty category entries that match the first twenty of CategoryList in id, label and order, but
 * with small icon drawables and without the final id "0" entry. Index i names the same category in
 * both lists for i below 20, while CategoryList has one extra element at the end. Keep the two
 * lists in step when adding or reordering categories.
 */
package com.miravio.freeask;

import java.util.ArrayList;

import com.miravio.freeask.model.CategoryItem;

class SmallCategoryList extends ArrayList<CategoryItem> {
	SmallCategoryList(){
		add(new CategoryItem("1", "男科", R.drawable.ic_category_nanke_small));
		add(new CategoryItem("8", "妇科", R.drawable.ic_category_fuke_small));
		add(new CategoryItem("16", "精神科", R.drawable.ic_category_jingshen_small));
		add(new CategoryItem("22", "肝病", R.drawable.ic_category_gan_small));
		add(new CategoryItem("28", "不孕不育", R.drawable.ic_category_buyun_small));
		add(new CategoryItem("35", "骨科", R.drawable.ic_category_guke_small));
		add(new CategoryItem("44", "肛肠", R.drawable.ic_category_gangchang_small));
		add(new CategoryItem("50", "皮肤", R.drawable.ic_category_pifu_small));
		add(new CategoryItem("79", "性病", R.drawable.ic_category_xingbing_small));
		add(new CategoryItem("60", "产科", R.drawable.ic_category_chanke_small));
		add(new CategoryItem("64", "肾病", R.drawable.ic_category_shenbing_small));
		add(new CategoryItem("73", "眼科", R.drawable.ic_category_yanke_small));
		add(new CategoryItem("58", "甲亢", R.drawable.ic_category_jiakang_small));
		add(new CategoryItem("86", "心脏病", R.drawable.ic_category_xinxueguan_small));
		add(new CategoryItem("90", "耳鼻喉", R.drawable.ic_category_erbihou_small));
		add(new CategoryItem("97", "肿瘤", R.drawable.ic_category_zhongliu_small));
		add(new CategoryItem("106", "癫痫", R.drawable.ic_category_dianxian_small));
		add(new CategoryItem("108", "整形", R.drawable.ic_category_zhengxing_small));
		add(new CategoryItem("116", "口腔", R.drawable.ic_category_kouqiang_small));
		// The list ends at id "141" and has no counterpart to CategoryList's final id "0" entry.
		add(new CategoryItem("141", "儿科", R.drawable.ic_category_erke_small));
	}
}
