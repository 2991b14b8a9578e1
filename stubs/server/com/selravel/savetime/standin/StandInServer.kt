/*
 * Stand-in for the app's server, which can't be had here: it answers every call of the app's Api
 * (com.selravel.savetime.mvvm.model.net.api.Api), and the upload host's COS-credential call and
 * object store (under /cos/, where the COS stand-in uploads avatars and they are served back), for
 * the tests and the README's start command. Not part of the app.
 *
 * It listens on a free loopback port and keeps its state in memory: accounts made by phone login
 * (the verification code it issues is logged, as no SMS goes out) or by a third-party login, their
 * profiles and bindings, session tokens, quotes with their stars and shares, lock backgrounds, lock
 * sessions built from the app's online pings (from which rankings, trends and punch cards are
 * computed), study rooms with their members, reported apps, VIP and penalty orders, the app's
 * releases and the settings its screens show. It is no billing or licence service: a VIP order is
 * paid only when a test calls markPaid (a penalty order never), membership (vipState) follows the
 * paid orders alone, and every redeem code is refused.
 * Replies are {"code","msg","data"} envelopes with code 200 for success; a call without a valid
 * token gets 20002. Pictures it hands out are plain colour squares it draws under /img/.
 */
package com.selravel.savetime.standin

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.UUID
import javax.imageio.ImageIO

class StandInServer {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val gson = Gson()
    private val random = SecureRandom()
    private val zone = ZoneId.systemDefault()
    private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    private class User(val id: Int, var phone: String, var username: String, var avatar: String,
                       var gender: String, val created: Long) {
        var word = ""
        val thirdParty = HashMap<Int, String>() // type (1 QQ, 2 WeChat, 3 Weibo) -> uid
        var unlockPwd = ""
    }

    private class Session(val start: Long, var last: Long)
    private class Quote(val id: Int, val word: String, val author: String)
    private class Room(val id: Long, val name: String, val type: Int) {
        val members = HashSet<Int>()
    }
    private class Price(val title: String, val title2: String, val text: String, val price: Int,
                        val originalPrice: Int, val days: Int)
    private class Order(val id: String, val userId: Int, val payType: Int, val price: Price, val amount: Int,
                        val time: Long, val name: String, val phone: String, val address: String) {
        var paidAt = 0L // 0 while unpaid
    }

    private val users = LinkedHashMap<Int, User>()
    private val tokens = HashMap<String, Int>()
    private val codes = HashMap<String, Pair<String, Long>>() // phone -> code, expiry
    private val sessions = HashMap<Int, MutableList<Session>>()
    private val stars = HashMap<Int, MutableSet<Int>>() // quote id -> users
    private val shares = HashMap<Int, Int>()
    private val deniedApps = ArrayList<Map<String, String>>()
    private val orders = ArrayList<Order>()
    private val cosTokens = HashMap<String, Long>() // session token -> expiry (s)
    private val cosObjects = HashMap<String, ByteArray>() // bucket/key -> bytes
    private var nextUserId = 1
    private var nextRoomId = 9L

    private val quotes = listOf(
        Quote(1, "千里之行，始于足下。", "老子"),
        Quote(2, "业精于勤，荒于嬉；行成于思，毁于随。", "韩愈"),
        Quote(3, "不积跬步，无以至千里；不积小流，无以成江海。", "荀子"),
        Quote(4, "少壮不努力，老大徒伤悲。", "《长歌行》"),
        Quote(5, "博观而约取，厚积而薄发。", "苏轼"),
        Quote(6, "锲而不舍，金石可镂。", "荀子"),
        Quote(7, "知之者不如好之者，好之者不如乐之者。", "孔子")
    )
    private val lockBgIds = (1L..45L).toList() // all of style 0
    private val rooms = mutableListOf(
        Room(1, "考研自习室", 2), Room(2, "高考冲刺", 3), Room(3, "中考加油", 4), Room(4, "英语打卡", 5),
        Room(5, "早睡早起", 6), Room(6, "情侣共勉", 7), Room(7, "班级自习", 8), Room(8, "随便学学", 9)
    )
    private val prices = listOf(
        Price("1个月", "月", "", 12, 18, 30),
        Price("12个月", "年", "最受欢迎", 68, 216, 365),
        Price("永久", "永久", "一次购买，终身有效", 128, 298, -100)
    )
    private val penaltyItem = Price("罚金解锁", "", "", 0, 0, 0)

    private class Release(val versionCode: Int, val versionName: String, val content: String)
    private val releases = listOf(
        Release(100, "1.0", "快速锁机、番茄钟、定时锁机、白名单与使用统计。")
    )

    private class Reply(val code: Int, val msg: String, val data: Any? = null)

    private fun ok(data: Any? = null, msg: String = "成功") = Reply(200, msg, data)

    fun start(): StandInServer {
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                send(exchange, 500, "text/plain", (e.message ?: e.toString()).toByteArray())
            }
        }
        http.start()
        return this
    }

    /** The last verification code issued for this phone, as the log shows it. */
    @Synchronized
    fun issuedCode(phone: String): String? = codes[phone]?.first

    /** Marks the order paid, as the payment service would; only a test's own call does this. */
    @Synchronized
    fun markPaid(orderId: String) {
        orders.first { it.id == orderId }.paidAt = System.currentTimeMillis()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        if (path.startsWith("img/")) {
            send(exchange, 200, "image/png", square(path.removePrefix("img/")))
            return
        }
        if (path.startsWith("cos/")) {
            cosObject(exchange, path.removePrefix("cos/"))
            return
        }
        val params = HashMap<String, String>()
        parse(exchange.requestURI.rawQuery, params)
        parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8), params)
        val token = exchange.requestHeaders.getFirst("token") ?: ""
        val body: Any = synchronized(this) {
            if (path == "other/tempCos/v1") cosCredentials()
            else route(path, params, tokens[token]?.let { users[it] }, token) ?: run {
                send(exchange, 404, "text/plain", "no such call: $path".toByteArray())
                return
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
    }

    private fun route(path: String, p: Map<String, String>, user: User?, token: String): Any? {
        when (path) {
            "login/code" -> return sendCode(p.int("type"), p.str("phone"))
            "login/phone" -> return loginByPhone(p.str("phone"), p.str("code"))
            "login/thirdParty" -> return loginByThirdParty(p)
            "app/version" -> return releases.last().let {
                ok(mapOf("versionCode" to it.versionCode, "versionName" to it.versionName,
                    "content" to it.content, "url" to "$url/app/download"))
            }
            "app/config" -> return ok(mapOf(
                "updateContent" to releases.find { it.versionCode == p.int("versionCode") }?.content,
                "showQqGroup" to true, "qqGroup" to "123456789", "qqGroupKey" to "standin-group",
                "showHutui" to false))
        }
        val u = user ?: return if (path in routes) Reply(20002, "登录已失效，请重新登录") else null
        return when (path) {
            "user/state" -> ok(stateOf(u))
            "user/info" -> ok(mapOf("avatar" to u.avatar, "username" to u.username, "gender" to u.gender,
                "word" to u.word, "mobile" to u.phone.isNotEmpty(), "mobileNumber" to u.phone,
                "qq" to (1 in u.thirdParty), "wx" to (2 in u.thirdParty), "sina" to (3 in u.thirdParty)))
            "user/username" -> edit(p.str("username"), 8) { u.username = it }
            "user/word" -> edit(p.str("word"), 50) { u.word = it }
            "user/avatar" -> edit(p.str("avatar"), 1024) { u.avatar = it }
            "user/gender" -> if (p.str("gender") in listOf("男", "女")) {
                u.gender = p.str("gender"); ok(msg = "修改成功")
            } else Reply(40001, "性别只能是男或女")
            "user/bindPhone" -> bindPhone(u, p.str("phone"), p.str("code"))
            "user/bind" -> bind(u, p.int("type"), p.str("uid"))
            "user/unbind" -> if (u.thirdParty.remove(p.int("type")) == null) Reply(400, "未绑定")
                else ok(msg = "解绑成功")
            "user/logout" -> { tokens.remove(token); ok(msg = "已退出登录") }
            "user/delete" -> deleteAccount(u)
            "word" -> ok(word(u))
            "word/star" -> quotes.find { it.id == p.int("wordId") }?.let { q ->
                val set = stars.getOrPut(q.id) { HashSet() }
                if (!set.remove(u.id)) set.add(u.id)
                ok()
            } ?: Reply(40004, "名言不存在")
            "word/share" -> quotes.find { it.id == p.int("wordId") }?.let { q ->
                shares[q.id] = (shares[q.id] ?: 0) + 1
                ok()
            } ?: Reply(40004, "名言不存在")
            "lockBg" -> ok(lockBgIds.filter { p.int("style") == 0 && it < p.long("lastId") }
                .sortedDescending().take(p.int("limit"))
                .map { mapOf("imgId" to it, "imgUrl" to "$url/img/bg$it.png") })
            "lock/forceUnlockPwd" -> forceUnlockPwd(u, p.str("pwd"))
            "lock/online" -> { ping(u); ok() }
            "lock/punchCard" -> ok(punchCard(u))
            "report/denyPkg" -> {
                deniedApps.add(mapOf("userId" to u.id.toString(), "appName" to p.str("appName"),
                    "pkgName" to p.str("pkgName"), "activityName" to p.str("activityName")))
                ok()
            }
            "room/all" -> ok(allRooms(p.int("type"), p.long("lastRoomId"), p.long("lastLevelCount")))
            "room/joined" -> ok(rooms.filter { u.id in it.members }.map { joined(it) })
            "room/create" -> createRoom(u, p.str("roomName").trim(), p.int("type"))
            "analyze/lockLength" -> ok(lockLength(u))
            "analyze/myTrend" -> ok(mapOf("myTrendNo" to ranking(p.int("day")).indexOf(u) + 1))
            "analyze/top" -> ok(top(p.int("day"), p.int("limit")))
            "vip/prices" -> upgradeFrom(u).let { upgrade ->
                ok(mapOf("selectIndex" to if (upgrade == null) 1 else prices.lastIndex, "notifyForever" to true,
                    "moneyList" to prices.map {
                        val cut = upgrade != null && it.days < 0
                        mapOf("title" to it.title, "title2" to it.title2, "text" to it.text,
                            "text2" to if (cut) "补差价升级" else "", "currentPrice" to priceFor(u, it),
                            "originalPrice" to it.originalPrice, "giftPicUrl" to "", "giftText" to "")
                    }))
            }
            "vip/orders" -> ok(orders.filter { it.userId == u.id }.reversed().map {
                mapOf("payType" to it.payType, "orderId" to it.id, "amount" to it.amount * 100,
                    "length" to it.price.days, "time" to format(it.time), "name" to it.name,
                    "phone" to it.phone, "address" to it.address, "deliveryName" to "",
                    "deliveryId" to "", "canApply" to false)
            })
            "vip/redeem" -> Reply(40003, "兑换码无效")
            "pay/alipay" -> order(u, 1, p)
            "pay/wx" -> order(u, 2, p)
            "pay/alipay/penalty" -> penaltyOrder(u, 1, p.int("amount"))
            "pay/wx/penalty" -> penaltyOrder(u, 2, p.int("amount"))
            "pay/result" -> orders.lastOrNull { it.userId == u.id }?.let {
                if (it.paidAt > 0) ok(msg = "支付成功") else Reply(40006, "订单未支付")
            } ?: Reply(40005, "没有订单")
            else -> null
        }
    }

    private val routes = setOf("user/state", "user/info", "user/username", "user/word", "user/avatar",
        "user/gender", "user/bindPhone", "user/bind", "user/unbind", "user/logout", "user/delete", "word",
        "word/star", "word/share", "lockBg", "lock/forceUnlockPwd", "lock/online", "lock/punchCard",
        "report/denyPkg", "room/all", "room/joined", "room/create", "analyze/lockLength", "analyze/myTrend", "analyze/top",
        "vip/prices", "vip/orders", "vip/redeem", "pay/alipay", "pay/wx", "pay/result", "pay/alipay/penalty",
        "pay/wx/penalty")

    // Login and account

    private fun sendCode(type: Int, phone: String): Reply {
        if (!phone.matches(Regex("1\\d{10}"))) return Reply(40001, "手机号码格式不正确")
        val code = (1000 + random.nextInt(9000)).toString()
        codes[phone] = code to System.currentTimeMillis() + CODE_MS
        println("[stand-in server] verification code for $phone (${if (type == 2) "voice" else "SMS"}): $code")
        return ok(msg = "验证码已发送")
    }

    private fun codeMatches(phone: String, code: String): Boolean {
        val issued = codes[phone] ?: return false
        if (issued.first != code || issued.second < System.currentTimeMillis()) return false
        codes.remove(phone)
        return true
    }

    private fun loginByPhone(phone: String, code: String): Reply {
        if (!codeMatches(phone, code)) return Reply(40002, "验证码错误")
        val existing = users.values.find { it.phone == phone }
        val user = existing ?: newUser(phone, "用户" + phone.takeLast(4), "", "")
        return login(user, existing == null)
    }

    private fun loginByThirdParty(p: Map<String, String>): Reply {
        val type = p.int("type")
        val uid = p.str("uid")
        if (type !in 1..3 || uid.isEmpty()) return Reply(40001, "登录信息不完整")
        val existing = users.values.find { it.thirdParty[type] == uid }
        val user = existing ?: newUser("", p.str("username"), p.str("avatar"), p.str("gender"))
            .also { it.thirdParty[type] = uid }
        return login(user, existing == null)
    }

    private fun newUser(phone: String, name: String, avatar: String, gender: String): User {
        val id = nextUserId++
        val user = User(id, phone, name, avatar.ifEmpty { "$url/img/avatar$id.png" }, gender,
            System.currentTimeMillis())
        user.unlockPwd = randomPwd()
        users[id] = user
        return user
    }

    private fun login(user: User, created: Boolean): Reply {
        val token = UUID.randomUUID().toString()
        tokens[token] = user.id
        return ok(stateOf(user) + mapOf("userId" to user.id, "token" to token, "type" to if (created) 1 else 0), "登录成功")
    }

    /** The account as user/state and the logins answer it. */
    private fun stateOf(u: User): Map<String, Any> = vipOf(u).let { (state, end) ->
        mapOf("username" to u.username, "vipState" to state, "vipEndTime" to end, "avatar" to u.avatar,
            "unlockPwd" to u.unlockPwd)
    }

    private fun edit(value: String, max: Int, set: (String) -> Unit): Reply {
        if (value.isBlank() || value.length > max) return Reply(40001, "内容不能为空且不能超过${max}个字")
        set(value)
        return ok(msg = "修改成功")
    }

    private fun bindPhone(u: User, phone: String, code: String): Reply {
        if (!codeMatches(phone, code)) return Reply(40002, "验证码错误")
        if (users.values.any { it.phone == phone && it !== u }) return Reply(401, "该手机号已绑定其他帐号")
        u.phone = phone
        return ok(msg = "绑定成功")
    }

    private fun bind(u: User, type: Int, uid: String): Reply {
        if (type !in 1..3 || uid.isEmpty()) return Reply(500, "绑定失败")
        if (users.values.any { it.thirdParty[type] == uid && it !== u }) return Reply(401, "已经绑定其他帐号")
        u.thirdParty[type] = uid
        return ok(msg = "绑定成功")
    }

    private fun deleteAccount(u: User): Reply {
        users.remove(u.id)
        tokens.values.removeAll { it == u.id }
        sessions.remove(u.id)
        stars.values.forEach { it.remove(u.id) }
        rooms.forEach { it.members.remove(u.id) }
        return ok(msg = "注销成功")
    }

    private fun forceUnlockPwd(u: User, pwd: String): Reply {
        if (pwd.isNotEmpty() && !pwd.matches(Regex("[A-Za-z0-9]{1,128}"))) {
            return Reply(40001, "密码只能由字母和数字组成，最长128位")
        }
        u.unlockPwd = pwd.ifEmpty { randomPwd() }
        return ok(mapOf("pwd" to u.unlockPwd))
    }

    private fun randomPwd(): String {
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789"
        return (1..8).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    // Locks: a ping within ONLINE_MS of the last one extends the running session

    private fun ping(u: User) {
        val now = System.currentTimeMillis()
        val list = sessions.getOrPut(u.id) { ArrayList() }
        val last = list.lastOrNull()
        if (last != null && now - last.last <= ONLINE_MS) last.last = now else list.add(Session(now, now))
    }

    /** A lock of this phone's user from start to end (ms), as its pings would have left it: tests seed past days so. */
    @Synchronized
    fun recordLock(phone: String, start: Long, end: Long) {
        sessions.getOrPut(users.values.first { it.phone == phone }.id) { ArrayList() }.add(Session(start, end))
    }

    private fun online(ids: Collection<Int>): Int {
        val now = System.currentTimeMillis()
        return ids.count { id -> sessions[id]?.lastOrNull()?.let { now - it.last <= ONLINE_MS } ?: false }
    }

    private fun day(ms: Long): LocalDate = Instant.ofEpochMilli(ms).atZone(zone).toLocalDate()

    private fun secondsOn(userId: Int, date: LocalDate): Int =
        (sessions[userId] ?: emptyList<Session>()).filter { day(it.start) == date }
            .sumOf { ((it.last - it.start) / 1000).toInt() }

    private fun word(u: User): Map<String, Any> {
        val today = LocalDate.now(zone)
        val q = quotes[(today.toEpochDay() % quotes.size).toInt()]
        return mapOf("wellKnowWordRepositoryId" to q.id, "isStar" to (u.id in (stars[q.id] ?: emptySet<Int>())),
            "star" to (stars[q.id]?.size ?: 0), "share" to (shares[q.id] ?: 0),
            "hasJoinedDays" to ChronoUnit.DAYS.between(day(u.created), today) + 1,
            "onlineNumber" to online(users.keys), "word" to q.word, "author" to q.author,
            "imgUrl" to "$url/img/bg${lockBgIds[q.id - 1]}.png")
    }

    private fun punchCard(u: User): Map<String, Any> {
        val list = sessions[u.id] ?: emptyList<Session>()
        val days = list.map { day(it.start) }.toSet()
        var streak = 0
        var d = LocalDate.now(zone)
        while (d in days) {
            streak++
            d = d.minusDays(1)
        }
        return mapOf("lockNumber" to list.size, "imgUrl" to "$url/img/bg${lockBgIds.last()}.png",
            "goOnLock" to streak, "totalLength" to list.sumOf { (it.last - it.start) / 1000 },
            "shareCount" to shares.values.sum())
    }

    private fun lockLength(u: User): List<Int> {
        val today = LocalDate.now(zone)
        val from = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(1)
        return (0..ChronoUnit.DAYS.between(from, today)).map { secondsOn(u.id, from.plusDays(it)) }
    }

    /** Everyone, most locked seconds that day first. */
    private fun ranking(dayOffset: Int): List<User> {
        val date = LocalDate.now(zone).plusDays(dayOffset.toLong())
        return users.values.sortedWith(compareByDescending<User> { secondsOn(it.id, date) }.thenBy { it.id })
    }

    private fun top(dayOffset: Int, limit: Int): List<Map<String, Any>> {
        val date = LocalDate.now(zone).plusDays(dayOffset.toLong())
        val rows = ranking(dayOffset).filter { secondsOn(it.id, date) > 0 }
        return (if (limit > 0) rows.take(limit) else rows).map {
            mapOf("username" to it.username, "length" to secondsOn(it.id, date), "brand" to "",
                "avatar" to it.avatar, "vipState" to vipOf(it).first)
        }
    }

    /** A room's level is its members' locked seconds today; lists page on after the given room. */
    private fun allRooms(type: Int, lastRoomId: Long, lastLevelCount: Long): List<Map<String, Any>> {
        val today = LocalDate.now(zone)
        val level = rooms.associateWith { room -> room.members.sumOf { secondsOn(it, today).toLong() } }
        val listed = rooms.filter { type < 2 || it.type == type }
        val sorted = if (type == 1) listed.sortedByDescending { it.id }
            else listed.sortedWith(compareByDescending<Room> { level[it] }.thenByDescending { it.id })
        val after = if (lastRoomId <= 0) sorted else sorted.filter {
            if (type == 1) it.id < lastRoomId
            else level[it]!! < lastLevelCount || (level[it] == lastLevelCount && it.id < lastRoomId)
        }
        return after.take(PAGE).map { joined(it) + ("levelCount" to level[it]!!) }
    }

    private fun joined(room: Room) = mapOf("roomId" to room.id, "roomName" to room.name,
        "roomOnlineNumbers" to online(room.members), "roomCoverUrl" to "$url/img/room${room.id}.png")

    /** A new room of a category (2-9), its creator the first member. */
    private fun createRoom(u: User, name: String, type: Int): Reply {
        if (name.isEmpty() || name.length > 20) return Reply(40001, "名称不能为空且不能超过20个字")
        if (type !in 2..9) return Reply(40001, "分类不存在")
        val room = Room(nextRoomId++, name, type).also { it.members.add(u.id) }
        rooms.add(room)
        return ok(joined(room), "创建成功")
    }

    // Orders: opened for a price item (by index, or by its current price), paid only by markPaid

    /** vipState and vipEndTime from the paid orders: 2 once a permanent item is paid, else 1 until they run out. */
    private fun vipOf(u: User): Pair<Int, String> {
        val paid = orders.filter { it.userId == u.id && it.paidAt > 0 }.sortedBy { it.paidAt }
        paid.find { it.price.days < 0 }?.let { return 2 to format(it.paidAt) }
        var end = 0L
        for (o in paid) end = maxOf(end, o.paidAt) + o.price.days * DAY_MS
        return if (end > System.currentTimeMillis()) 1 to format(end) else 0 to format(u.created)
    }

    /** The order of a time-limited item paid within a day, after which the permanent item costs the difference. */
    private fun upgradeFrom(u: User): Order? = orders.lastOrNull { it.userId == u.id && it.paidAt > 0 }
        ?.takeIf { it.price.days > 0 && System.currentTimeMillis() - it.paidAt < DAY_MS && vipOf(u).first != 2 }

    private fun priceFor(u: User, price: Price): Int =
        if (price.days < 0) upgradeFrom(u)?.let { maxOf(0, price.price - it.amount) } ?: price.price else price.price

    private fun order(u: User, payType: Int, p: Map<String, String>): Reply {
        val price = p["itemIndex"]?.toIntOrNull()?.let { prices.getOrNull(it) }
            ?: prices.find { priceFor(u, it).toString() == p["currentPrice"] }
            ?: return Reply(40001, "商品不存在")
        val order = Order(UUID.randomUUID().toString().replace("-", ""), u.id, payType, price, priceFor(u, price),
            System.currentTimeMillis(), p.str("name"), p.str("phone"), p.str("address"))
        orders.add(order)
        // The Alipay order string built by payment has no sign field, and the WeChat Pay map has
        // an empty sign and fixed ids. The real Alipay and WeChat Pay services accept only
        // requests signed with the merchant's key. No order is paid here until markPaid is called.
        return payment(order, "VIP ${price.title}")
    }

    /** An order for a force-unlock penalty: no VIP item, so it stays out of the VIP orders; never paid here. */
    private fun penaltyOrder(u: User, payType: Int, amount: Int): Reply {
        if (amount <= 0) return Reply(40001, "罚金无效")
        return payment(Order(UUID.randomUUID().toString().replace("-", ""), u.id, payType, penaltyItem, amount,
            System.currentTimeMillis(), "", "", ""), penaltyItem.title)
    }

    /** What Alipay (payType 1) or WeChat Pay needs to pay [order]. */
    private fun payment(order: Order, subject: String): Reply =
        ok(if (order.payType == 1) mapOf("order" to "out_trade_no=${order.id}&total_amount=${order.amount}" +
                "&subject=$subject")
            else mapOf("appId" to "stand-in", "partnerId" to "stand-in", "prepayId" to order.id,
                "packageValue" to "Sign=WXPay", "nonceStr" to UUID.randomUUID().toString().replace("-", ""),
                "timeStamp" to (order.time / 1000).toString(), "sign" to ""))

    /** Temporary upload credentials in the form the COS SDK's session provider reads. */
    private fun cosCredentials(): Map<String, Any> {
        val now = System.currentTimeMillis() / 1000
        val sessionToken = UUID.randomUUID().toString()
        // The temporary secret id and key are random values that are never checked afterwards;
        // only the session token is remembered, for 1800 s. COS itself checks each request's
        // signature, made with that key, as well as the token.
        cosTokens[sessionToken] = now + 1800
        return mapOf("credentials" to mapOf("tmpSecretId" to UUID.randomUUID().toString(),
            "tmpSecretKey" to UUID.randomUUID().toString(), "sessionToken" to sessionToken),
            "startTime" to now, "expiredTime" to now + 1800)
    }

    /** The object store: a PUT with a live session token stores, a GET serves it back. */
    private fun cosObject(exchange: HttpExchange, key: String) {
        if (exchange.requestMethod == "PUT") {
            val bytes = exchange.requestBody.readBytes()
            val stored = synchronized(this) {
                // A PUT is stored whenever its x-cos-security-token header names a session token
                // that has not expired, with no signature or bucket check. COS itself rejects a
                // request whose signature does not match the temporary key.
                val expiry = cosTokens[exchange.requestHeaders.getFirst("x-cos-security-token") ?: ""]
                (expiry != null && expiry > System.currentTimeMillis() / 1000).also { if (it) cosObjects[key] = bytes }
            }
            send(exchange, if (stored) 200 else 403, "text/plain", (if (stored) "" else "invalid token").toByteArray())
        } else {
            // A stored object is always served back as application/octet-stream. COS itself
            // returns the Content-Type recorded when the object was uploaded.
            val bytes = synchronized(this) { cosObjects[key] }
            if (bytes == null) send(exchange, 404, "text/plain", "no such object: $key".toByteArray())
            else send(exchange, 200, "application/octet-stream", bytes)
        }
    }

    // Plumbing

    private fun format(ms: Long) = LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), zone).format(timeFormat)

    private fun parse(text: String?, into: MutableMap<String, String>) {
        text?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val pair = it.split('=', limit = 2)
            into[URLDecoder.decode(pair[0], "UTF-8")] = URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
        }
    }

    private fun Map<String, String>.str(key: String) = this[key] ?: ""
    private fun Map<String, String>.int(key: String) = this[key]?.toIntOrNull() ?: 0
    private fun Map<String, String>.long(key: String) = this[key]?.toLongOrNull() ?: 0L

    /** A 64-pixel square in a colour taken from its name. */
    private fun square(name: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.getHSBColor((name.hashCode() and 0xffff) / 65536f, 0.5f, 0.8f)
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        private const val CODE_MS = 5 * 60 * 1000L
        private const val ONLINE_MS = 2 * 60 * 1000L
        private const val PAGE = 20
        private const val DAY_MS = 24 * 60 * 60 * 1000L

        /**
         * The one server the app talks to in this JVM: started on first use, with the app's
         * settings savetime.api.url and savetime.upload.url pointed at it.
         */
        val forApp: StandInServer by lazy {
            StandInServer().start().also {
                System.setProperty("savetime.api.url", it.url)
                System.setProperty("savetime.upload.url", it.url)
            }
        }
    }
}
