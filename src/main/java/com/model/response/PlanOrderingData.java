/*
 * Plain holder for one element of a cached plan ordering array.
 */
package com.model.response;

/**
 * One entry of a remote plan ordering: the plan's title ("Yearly", "Monthly", "Weekly",
 * "Lifetime") and its place.
 */
public class PlanOrderingData {
    public String plan_title;
    public int plan_order;
}
