package cn.leo.lint.checker

import com.android.tools.lint.client.api.UElementHandler
import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Detector
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity
import com.android.tools.lint.detector.api.SourceCodeScanner

class AndroidKeepDetector : Detector(), SourceCodeScanner {

    class DataClassVisitor : UElementHandler() {

    }

    companion object {
        /**
         * Reported as an error with priority 9 on source files. Brief and explanation share the
         * same text.
         */
        val ISSUE = Issue.create(
            "AndroidKeepLint",
            "data class must use annotation @Keep " +
                    "\n" +
                    " 严重提醒，数据模型必须打上注解: @Keep ",
            "data class must use annotation @Keep " +
                    "\n" +
                    " 严重提醒，数据模型必须打上注解: @Keep ",
            Category.LINT,
            9,
            Severity.ERROR,
            Implementation(
                AndroidKeepDetector::class.java,
                Scope.JAVA_FILE_SCOPE
            )
        )
    }

}
