/*
 * Holds one list per app, each mirroring a remote config key that ends in _ordering.
 * ConfigFetchListener caches those values as JSON arrays of entries, so each list holds the
 * entries stored under its key.
 */
package com.model.response;

import java.util.ArrayList;

/**
 * The cached remote config values the paywall reads: each app's plan ordering, under its key.
 */
public class RCCommonValues {
    public ArrayList<PlanOrderingData> app_ai_story_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_essay_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_novel_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_email_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_para_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_academic_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_blog_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_e_book_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_tweet_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_script_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_poem_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_newsletter_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_quote_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_legal_doc_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_cover_letter_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_rewrite_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_summary_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_bio_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_travel_plans_ordering;
    public ArrayList<PlanOrderingData> app_ai_recipe_plans_ordering;
    /**
     * Unlike the other keys, this one has no "plans" in its name. It still ends in _ordering,
     * which is the only thing ConfigFetchListener checks, so it is cached as an array too.
     */
    public ArrayList<PlanOrderingData> app_ai_meal_planner_ordering;
}
