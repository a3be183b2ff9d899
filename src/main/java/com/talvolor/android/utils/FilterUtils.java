/*
 * Holds the patient filter selection as shared static state: at most one time filter and a list of
 * item filters, both loaded from Cache when the class initialises. dealItems builds the full
 * option list, and isContainsId tells whether an option counts as checked. clickFilter and clear
 * change the selection, write it back to Cache and recompute the isFilter flag. Callers read the
 * result through isFilter and getCheckedFilters.
 */
package com.talvolor.android.utils;

import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.ItemPatientFilter;
import com.talvolor.android.model.PatientFilter;
import com.talvolor.android.model.TimePatientFilter;
import com.talvolor.android.model.ZLContent;
import com.torvenex.developtools.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**患者 过滤 帮助类*/
public class FilterUtils {
	
	/**
	 * Labels for the two time options; each pairs by index with ids, whose values match
	 * FILTER_ID_TIME_WEEK and FILTER_ID_TIME_MONTH.
	 */
	private static String[] timeItems = {"一周内", "一月内"};
	
	private static String[] ids = {"-2", "-3"};
	
	/**
	 * True when a time filter is set or the item list is non-empty; updateIsFilter keeps it in
	 * step after every change.
	 */
	private static boolean isFilter;
	
	/**预约时间*/
	public static TimePatientFilter timeFilter = Cache.getTimePatientFilter();
	/**治疗科目*/
	public static List<ItemPatientFilter> itemFilters = Cache.getItemPatientFilters();
	
	private static void updateIsFilter() {
		isFilter = timeFilter != null;
		if (!isFilter) {
			isFilter = CollectionUtils.sizeGt(itemFilters, 0);
		}
	}
	
	static {
		// Static initialisers run in textual order, so this runs after timeFilter and itemFilters
		// are read from Cache and the flag reflects the restored selection.
		updateIsFilter();
	}
	
	public static final String FILTER_ID_TIME_ALL = "-1";
	
	public static final String FILTER_ID_TIME_WEEK = "-2";
	
	public static final String FILTER_ID_TIME_MONTH = "-3";
	
	public static final String FILTER_ID_ITEM_ALL = "-4";
	
	public static boolean isFilter() {
		return isFilter;
	}
	
	/**
	 * Order of the result: the time all option, the two time options, the item all option, then
	 * one item option per ZLContent keyed by its zlCode. With three contents that makes seven
	 * entries.
	 */
	public static List<PatientFilter> dealItems(List<ZLContent> zlContents) {
		List<PatientFilter> patientFilters = new ArrayList<PatientFilter>();
		TimePatientFilter timePatientFilter = getDefaultTimeFilter();
		patientFilters.add(timePatientFilter);
		for (int i = 0; i < timeItems.length; i++) {
			TimePatientFilter patientFilter = new TimePatientFilter();
			patientFilter.setName(timeItems[i]);
			patientFilter.setId(ids[i]);
			patientFilters.add(patientFilter);
		}
		ItemPatientFilter itemPatientFilter = getDefaultItemFilter();
		patientFilters.add(itemPatientFilter);
		
		int num = CollectionUtils.size(zlContents);
		for(int i = 0; i < num; i++) {
			ZLContent content = zlContents.get(i);
			ItemPatientFilter patientFilter = new ItemPatientFilter();
			patientFilter.setId(content.getZlCode());
			patientFilter.setName(content.getZlName());
			patientFilter.setZlContent(content);
			patientFilters.add(patientFilter);
		}
		return patientFilters;
	}
	
	private static TimePatientFilter getDefaultTimeFilter() {
		TimePatientFilter filter = new TimePatientFilter();
		filter.setId(FILTER_ID_TIME_ALL);
		filter.setName("全部");
		filter.setTitle("预约时间");
		return filter;
	}
	
	private static ItemPatientFilter getDefaultItemFilter() {
		ItemPatientFilter filter = new ItemPatientFilter();
		filter.setId(FILTER_ID_ITEM_ALL);
		filter.setName("全部");
		filter.setTitle("治疗科目");
		return filter;
	}
	
	/**
	 * An all option counts as checked while its group has nothing selected; any other option is
	 * checked when it equals the stored time filter or is in the item list.
	 */
	public static boolean isContainsId(PatientFilter filter) {
		boolean isContains = false;
		if (filter instanceof TimePatientFilter) {
			if ((FILTER_ID_TIME_ALL.equals(filter.getId()) && timeFilter == null)
					|| filter.equals(timeFilter)) {
				isContains = true;
			}
		} else {
			if ((FILTER_ID_ITEM_ALL.equals(filter.getId()) && CollectionUtils.size(itemFilters) <= 0)
					|| (itemFilters != null && itemFilters.contains(filter))) {
				isContains = true;
			}
		}
		return isContains;
	}

	/**
	 * Returns false when nothing changed: an all option clicked while its group is already empty,
	 * or a filter of another type. Time options are single choice, so clicking the selected one
	 * clears it and any other replaces it. Item options toggle in and out of the list, and
	 * removing the last one leaves an empty list, which isFilter treats as no filter. Every change
	 * is saved to Cache before updateIsFilter runs.
	 */
	public static boolean clickFilter(PatientFilter filter) {
		if (filter instanceof TimePatientFilter) {
			if (FILTER_ID_TIME_ALL.equals(filter.getId())) {
				if (timeFilter == null) {
					return false;
				}
				timeFilter = null;
				Cache.cacheTimePatientFilter(null);
				updateIsFilter();
			} else {
				if (filter.equals(timeFilter)) {
					timeFilter = null;
				} else {
					timeFilter = (TimePatientFilter) filter;
				}
				Cache.cacheTimePatientFilter(timeFilter);
				updateIsFilter();
			}
		} else if (filter instanceof ItemPatientFilter) {
			if (FILTER_ID_ITEM_ALL.equals(filter.getId())) {
				if (CollectionUtils.isEmpty(itemFilters)) {
					return false;
				}
				itemFilters = null;
				Cache.cacheItemPatientFilters(null);
				updateIsFilter();
			} else {
				if (itemFilters == null) {
					itemFilters = new ArrayList<ItemPatientFilter>();
					itemFilters.add((ItemPatientFilter) filter);
				} else {
					if (itemFilters.contains(filter)) {
						itemFilters.remove(filter);
					} else {
						itemFilters.add((ItemPatientFilter) filter);
					}
				}
				Cache.cacheItemPatientFilters(itemFilters);
				updateIsFilter();
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Clears both groups, saves the empty state to Cache and resets isFilter to false.
	 */
	public static void clear() {
		timeFilter = null;
		Cache.cacheTimePatientFilter(timeFilter);
		itemFilters = null;
		Cache.cacheItemPatientFilters(itemFilters);
		updateIsFilter();
	}
	
	/**
	 * Returns a new list with the time filter first, then the item filters in the order they were
	 * added.
	 */
	public static List<PatientFilter> getCheckedFilters() {
		List<PatientFilter> patientFilters = new ArrayList<PatientFilter>();
		if (timeFilter != null) {
			patientFilters.add(timeFilter);
		}
		if (itemFilters != null) {
			patientFilters.addAll(itemFilters);
		}
		return patientFilters;
	}

}
