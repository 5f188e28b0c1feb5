/*
 * Holds one job posting's fields as strings, filled either from the first row of a database Cursor
 * or from a JSON object. Fields that a source does not set keep their empty-string or false
 * defaults. Only the Cursor path reads the collected and applied flags; the JSON path leaves them
 * false.
 */
package com.valmefen.jobexpress.data.cache;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class JobInfo {
    public String jobId = "";
    public String name = "";
    public String companyId = "";
    public String companyName = "";
    public String location = "";
    public String releaseDate = "";
    public String jobFunction = "";
    public String jobType = "";
    public String salary = "";
    public String companyField = "";
    public String companyNature = "";
    public String companyScale = "";
    public String contactEmail = "";
    public String companyJson = "";
    public String jobNum = "";
    public String ageRange = "";
    public String degree = "";
    public String worked_years = "";
    public String languageAbility = "";
    public String jobDescription = "";
    public boolean isCollected = false;
    public boolean isApplied = false;

    /**
     * Columns are looked up by name on the first row only; companyField, companyNature,
     * companyScale, contactEmail, worked_years and languageAbility are not read here and stay
     * empty.
     */
    public JobInfo(Cursor c) {
        c.moveToFirst();
        jobId = c.getString(c.getColumnIndex("id"));
        name = c.getString(c.getColumnIndex("job_name"));
        companyId = c.getString(c.getColumnIndex("companyid"));
        companyName = c.getString(c.getColumnIndex("company_name"));
        releaseDate = c.getString(c.getColumnIndex("dateline"));
        jobNum = c.getString(c.getColumnIndex("num"));
        jobType = c.getString(c.getColumnIndex("d_jobtype"));
        jobFunction = c.getString(c.getColumnIndex("d_skill"));
        location = c.getString(c.getColumnIndex("city"));
        salary = c.getString(c.getColumnIndex("d_salary"));
        degree = c.getString(c.getColumnIndex("d_degree"));
        ageRange = c.getString(c.getColumnIndex("d_age"));
        // A stored 1 means true, and 0 or any other value means false.
        isCollected = c.getInt(c.getColumnIndex("is_collect")) == 1 ? true : false;
        isApplied = c.getInt(c.getColumnIndex("is_apply")) == 1 ? true : false;
        jobDescription = c.getString(c.getColumnIndex("description"));
        companyJson = c.getString(c.getColumnIndex("company"));
    }

    /**
     * id, job_name, companyid, company_name, dateline, d_jobtype, d_skill, city and d_salary are
     * required and throw JSONException when absent; the keys checked with has() keep "" when
     * missing.
     */
    public JobInfo(JSONObject job) throws JSONException {
        jobId = job.getString("id");
        name = job.getString("job_name");
        companyId = job.getString("companyid");
        companyName = job.getString("company_name");
        releaseDate = job.getString("dateline");

        if (job.has("num")) {
            jobNum = job.getString("num");
        }

        jobType = job.getString("d_jobtype");
        jobFunction = job.getString("d_skill");
        location = job.getString("city");
        salary = job.getString("d_salary");

        if (job.has("d_degree")) {
            degree = job.getString("d_degree");
        }
        if (job.has("d_age")) {
            ageRange = job.getString("d_age");
        }
        if (job.has("description")) {
            jobDescription = job.getString("description");
        }
        if (job.has("company")) {
            companyJson = job.getString("company");
        }

    }

    /**
     * Returns isCollected as set by the Cursor constructor; for a JSON-built job it is false
     * unless the public field is set afterwards.
     */
    public boolean isJobMarked() {
        return isCollected;
    }

    public boolean isJobApplied() {
        return isApplied;
    }
}
