/*
 * Empty class with no fields, methods or state of its own.
 */
package com.soldeno.lysn.calendar.domains;

public class EventSystemAlarmInfo {
}
