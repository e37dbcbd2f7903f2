/*
 * Lint check that reports every Kotlin data class lacking androidx.annotation.Keep as an error.
 * Lint hands each UClass in a source file to a per-file handler, which checks it with the
 * evaluator's isData and an annotation lookup. A violation is reported at the class name, with the
 * brief description as the message.
 */
package cn.leo.lint.checker

import com.android.tools.lint.client.api.UElementHandler
import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Detector
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.JavaContext
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity
import com.android.tools.lint.detector.api.SourceCodeScanner
import com.android.tools.lint.detector.api.TextFormat
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UElement

class AndroidKeepDetector : Detector(), SourceCodeScanner {

    override fun getApplicableUastTypes(): List<Class<out UElement>> = listOf(UClass::class.java)

    override fun createUastHandler(context: JavaContext): UElementHandler = DataClassVisitor(context)

    class DataClassVisitor(private val context: JavaContext) : UElementHandler() {

        override fun visitClass(node: UClass) {
            // The lookup uses the fully qualified name, so only androidx.annotation.Keep satisfies
            // it.
            if (context.evaluator.isData(node) && !node.hasAnnotation("androidx.annotation.Keep")) {
                context.report(ISSUE, node, context.getNameLocation(node), ISSUE.getBriefDescription(TextFormat.TEXT))
            }
        }
    }

    companion object {
        /**
         * The id is AndroidKeepLint, and the brief and full explanations share one text. Priority
         * is 9 on lint's 1 to 10 scale, and JAVA_FILE_SCOPE covers Kotlin sources as well.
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
