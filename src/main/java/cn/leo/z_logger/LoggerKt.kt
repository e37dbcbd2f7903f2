package cn.leo.z_logger
