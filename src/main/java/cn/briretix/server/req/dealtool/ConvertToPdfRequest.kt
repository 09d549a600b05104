/*
 * Returns an insertion-ordered map of name, query and path, with name fixed to converToPdf and the
 * other two taken from the constructor.
 */
package cn.briretix.server.req.dealtool

import cn.briretix.server.req.DealToolRequest

class ConvertToPdfRequest     //查询码
    (private val query: String,         //文件路径
     private val filePath: String) : DealToolRequest() {
    override fun getParameter(): Any {
            val params = LinkedHashMap<String, String>()
            params["name"] = "converToPdf"
            params["query"] = query
            params["path"] = filePath
            return params
    }
}
