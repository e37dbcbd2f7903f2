/*
 * Exposes the single @Keep issue to lint so that the detector runs.
 */
package cn.leo.lint.checker

import com.android.tools.lint.client.api.IssueRegistry
import com.android.tools.lint.detector.api.Issue

class AndroidKeepRegistry : IssueRegistry() {

    override val issues: List<Issue>
        get() = listOf(AndroidKeepDetector.ISSUE)

}
