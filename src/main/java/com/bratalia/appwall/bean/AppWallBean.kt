package com.bratalia.appwall.bean

/** The app wall's answer: status 1 brings the page address. */
class AppWallBean {
    /**
     * A new bean starts at status 0, so it does not carry a page address.
     */
    var status = 0
    var msg = ""
    var data = Data()

    class Data {
        var url = ""
    }
}
