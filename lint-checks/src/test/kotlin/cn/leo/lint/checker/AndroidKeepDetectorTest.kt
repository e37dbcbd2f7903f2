/*
 * Runs only AndroidKeepLint over one Kotlin source holding a @Keep data class, a data class
 * without it and a plain class, and expects exactly one error, on the unannotated data class.
 */
package cn.leo.lint.checker

import com.android.tools.lint.checks.infrastructure.TestFiles.java
import com.android.tools.lint.checks.infrastructure.TestFiles.kotlin
import com.android.tools.lint.checks.infrastructure.TestLintTask.lint
import com.android.tools.lint.detector.api.TextFormat
import org.junit.Test

class AndroidKeepDetectorTest {

    @Test
    fun reportsDataClassWithoutKeep() {
        val message = AndroidKeepDetector.ISSUE.getBriefDescription(TextFormat.TEXT)
        lint().allowMissingSdk().files(
            java("package androidx.annotation; public @interface Keep {}"),
            kotlin(
                """
                package test.pkg

                import androidx.annotation.Keep

                @Keep
                data class Kept(val id: Int)

                data class Plain(val id: Int)

                class NotData(val id: Int)
                """
            ).indented()
        ).issues(AndroidKeepDetector.ISSUE).run().expect(
            "src/test/pkg/Kept.kt:8: Error: $message [AndroidKeepLint]\n" +
                "data class Plain(val id: Int)\n" +
                "           ~~~~~\n" +
                "1 error"
        )
    }
}
