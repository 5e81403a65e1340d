/*
 * Lists the server operations and the string each one sends as the task query parameter. The API
 * classes pick the matching constant and hand its getLabel value to ApiHttp.request, so changing a
 * label changes which operation the server performs.
 */
package com.game.api;

public enum ApiTask {

	/**
	 * Has an empty label, so a request built with it would carry task= with no value.
	 */
	NONE(""),
	TASK_REGISTER_USER("registerUser"),
	TASK_RESTORE_USER("restoreUser"),
	TASK_GET_USER_INFO("getUserInfo"),
	TASK_SET_USER_ADDITIONAL_INFO("setUserAdditionalInfo"),
	TASK_SET_USER_BEST_LAPS("saveBests"),
	TASK_GET_USER_BEST_LAPS("readBests"),
	TASK_SET_USER_BACKUP("saveBackup"),
	TASK_GET_USER_BACKUP("loadBackup"),
	TASK_GET_COMMANDS("getCommands"),
	TASK_GENERAL_GET_SERVER_TIME("getServerTime"),
	TASK_GENERAL_GET_SERVER_DAY("getServerDay"),
	TASK_GENERAL_GET_SERVER_DAY_OF_MONTH("getServerDayOfMonth"),
	TASK_GENERAL_GET_SERVER_WEEK("getServerWeek"),
	TASK_QB_GET_BASIC("getBasicBattle"),
	TASK_QB_SET_BASIC("setBasicBattle"),
	TASK_ST_GET("getBattle"),
	TASK_ST_SET("battleResult"),
	TASK_ST_DAILY_TOP("getDailyTop"),
	TASK_WR_GET("getWorldRecord"),
	TASK_WR_SET("setWorldRecord"),
	TASK_WR_GET_TABLE("getWorldRecords"),
	TASK_WR_GET_FULL_TABLE("getAllWorldRecords"),
	TASK_TOURNEY_REGISTER("registerTourney"),
	TASK_TOURNEY_CANCEL("cancelTourney"),
	TASK_TOURNEY_STATUS("statusTourney"),
	TASK_TOURNEY_SET("setTResult"),
	TASK_TOURNEY_RESULTS("getTResult"),
	TASK_TOURNEY_RATING("getRating"),
	TASK_TOURNEY_REGISTER_STATUS("regStatus");

	private final String label;

	ApiTask(final String label) {
		this.label = label;
	}

	/**
	 * Package-private, so only the com.game.api classes turn a task into its wire label.
	 */
	final String getLabel() {
		return label;
	}
}
