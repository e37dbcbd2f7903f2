/*
 * Ordered thresholds where higher values are more severe; CLOSE silences output.
 */
package cn.leo.z_logger

enum class LoggerLevel(val level: Int) {
    PRINT(0), VERBOSE(1), DEBUG(2), INFO(3), WARN(4), ERROR(5), ASSERT(6), CLOSE(9)
}
