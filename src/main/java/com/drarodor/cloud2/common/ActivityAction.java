/*
 * Holds int action codes, each a distinct value, and string constants for a report start date and
 * the record-source values used to query and add personal health records.
 */
package com.drarodor.cloud2.common;

public class ActivityAction
{
	public static final int Nothing = 0;

	public static final int Finish = 1;
	public static final int Refresh = 2;
	public static final int CANCEL_INSURANCE_PAY = 10;
	public static final int login = 6;
	public static final int unlogin = 7;
	public static final int LoginSuccess = 8;
	public static final int orderList = 9;

	public static final String MYREPORT_STRAT_DATE = "1970-01-01";
	public static final String Health_Query_Personal_RecordSource="个人";
	public static final String Health_Add_Personal_RecordSource="2";
}
