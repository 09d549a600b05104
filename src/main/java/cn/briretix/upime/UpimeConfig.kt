/*
 * files is a bit mask, and supportFiles tests its FILES bit, which is set by default.
 */
package cn.briretix.upime

/**
 * 配置信息
 */
open class UpimeConfig {
    /**
     * 支持使用的文件功能
     */
    var files: Int = FILES

     fun supportFiles(): Boolean{
       return (files and FILES) != 0
     }

    companion object{
        const val FILES = 0x0001
    }

}
