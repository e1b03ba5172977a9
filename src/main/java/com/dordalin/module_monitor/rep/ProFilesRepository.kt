/*
 * Lists a project's files page by page and downloads a single file into the app's external
 * downloads directory. Before any request, downloadDocFile checks with isInsideDir that the file
 * name keeps the target inside that directory. It then downloads bean.fileUrl to that path and
 * returns the result of await.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.ProFileBean

import java.io.File
import java.io.IOException
import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDownload
import rxhttp.toParser

class ProFilesRepository {
    /**
     * Each page holds a fixed 20 rows, and pageNum selects which page is fetched.
     */
    suspend fun filesList(pageNum:Int, projectId:String):java.util.ArrayList<ProFileBean>{
        val filesList = RxHttp.get(HttpConstants.base_url + "project/files/filesList")
            .add("projectId",projectId)
            .add("pageNum",pageNum)
            .add("pageSize",20)
            .toParser(FilesListParser())
            .await()
        return filesList
    }

    suspend fun downloadDocFile(bean:ProFileBean):String{
        val downloadPath = AppConstants.localExternalDownloadsPath+"/"+bean.fileName
        // A name such as "../x.pdf" resolves outside the downloads directory, so no ancestor
        // matches and an IOException is thrown before anything is fetched.
        if (!isInsideDir(File(AppConstants.localExternalDownloadsPath+"/"), File(downloadPath))) {
            throw IOException("Invalid file name: "+bean.fileName)
        }
        return RxHttp.get(bean.fileUrl)
            .toDownload(downloadPath)
            .await()
    }

    /**
     * The check walks up from the target's canonical parent, where ".." and links are already
     * resolved. It returns true at the first ancestor equal to the canonical base and false once
     * the root is passed.
     */
    private fun isInsideDir(baseDir: File, target: File): Boolean {
        val base = baseDir.canonicalFile
        var parent = target.canonicalFile.parentFile
        while (parent != null) {
            if (parent == base) return true
            parent = parent.parentFile
        }
        return false
    }
}
