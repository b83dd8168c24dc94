/*
 * Reads flag, defaulting to 1, and jobId from the launching intent and stores them before the
 * parent initData runs.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

/**
 * 兼职管理中的兼职：flag 1 作为新兼职再次发布，flag 2 编辑（jobId）；表单与发布兼职相同，先用兼职详情预填
 */
public class ComPublishPtNewActivity extends ComPublishPtActivity {

    @Override
    public void initData() {
        mFlag = getIntent().getIntExtra("flag", 1);
        mJobId = getIntent().getStringExtra("jobId");
        super.initData();
    }
}
