#!/usr/bin/env python3
"""Stand-in for the app's own HTTP backend (the mobile/v3.0/doctor/* and mobile/doctor/* API),
which is not available. Own code written from the app's request and response classes
(src/main/java/com/zenmetro/doctor/c1x/procotol): plain HTTP on 127.0.0.1, routes by path
whatever the host, answers every request with one JSON object {"code","message","data"} built
from stored state (kept in memory, saved as state.json in the data dir). Uploaded files are saved
in the data dir and served back by GET under /files/. Register creates the user's XMPP account in
Prosody (prosodyctl register); room unread counts are read from Prosody's MUC archive; createorder
sends the charge to the patient's chat over XMPP.
Dictionaries, service types, starting tags and adverts come from seed.json beside this file.
Python 3 standard library only."""
import argparse, hashlib, json, math, mimetypes, os, random, re, secrets, subprocess
import sys, tempfile, threading, time, traceback, urllib.parse
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape, quoteattr

ROOT = os.path.dirname(os.path.abspath(__file__))
CONFIG_XML = os.path.join(ROOT, "..", "..", "src", "main", "res", "values", "config.xml")
PAGE = 20
LOCK = threading.RLock()
CFG = argparse.Namespace()
SEED = {}
S = {}  # the stored state

AUDIO, VIDEO = ("mp3", "amr", "aac", "m4a", "wav", "ogg"), ("mp4", "3gp", "mov", "avi", "mkv")
SWITCHES = ("circle_switch", "consult_availble", "detail_switch", "notification_switch",
            "vibration_switch", "voice_switch", "precise_switch")
ORDER_STATUS = {1: "服务中", 2: "服务结束", 3: "待确定", 4: "申诉中"}


class Fail(Exception):
    def __init__(self, code, message, data=None):
        Exception.__init__(self, message)
        self.code, self.message, self.data = code, message, data


def now():
    return int(time.time())


def new_id():
    S["next_id"] += 1
    return str(S["next_id"])


def page_of(items, req, key="page_num"):
    p = max(int_(req.f.get(key)), 0)
    return items[p * PAGE:(p + 1) * PAGE]


def int_(v, default=0):
    try:
        return int(float(v))
    except (TypeError, ValueError):
        return default


def file_url(name):
    return "%s/files/%s" % (CFG.public_url, name)


def user(uid):
    return S["users"].get(str(uid)) if uid else None


def name_of(u):
    return u.get("hospital_name") or u["realname"] if u["account_type"] == 3 else u["realname"]


def option_name(category, oid):
    for o in SEED["options"].get(category, []):
        if o["option_id"] == str(oid):
            return o["option_name"]
    return ""


def dept_name(did):
    for d in SEED["departments"]:
        for c in [d] + d["child"]:
            if c["dept_id"] == str(did):
                return c["name"]
    return ""


def area_name(aid):
    for p in SEED["areas"]:
        for c in [p] + p["child"]:
            if c["option_id"] == str(aid):
                return c["option_name"]
    return ""


def distance(u, req):
    lng, lat = req.f.get("gps_lng"), req.f.get("gps_lat")
    if not (lng and lat) and req.me:
        lng, lat = req.me.get("gps_lng"), req.me.get("gps_lat")
    try:
        lat1, lng1, lat2, lng2 = map(math.radians, map(float, (lat, lng, u["gps_lat"], u["gps_lng"])))
    except (TypeError, ValueError, KeyError):
        return ""
    km = 6371 * 2 * math.asin(math.sqrt(math.sin((lat2 - lat1) / 2) ** 2 +
                                        math.cos(lat1) * math.cos(lat2) * math.sin((lng2 - lng1) / 2) ** 2))
    return "%.1fkm" % km


# ---------------------------------------------------------------- relations, tags, counts
def rows(kind, **match):
    return [r for r in S["relations"] if r["kind"] == kind and all(r[k] == v for k, v in match.items())]


def between(kind, x, y):
    return [r for r in S["relations"] if r["kind"] == kind and {r["a"], r["b"]} == {x, y}]


def friends(uid):
    return [r["b"] if r["a"] == uid else r["a"] for r in S["relations"]
            if r["kind"] == "friend" and r["status"] == "ok" and uid in (r["a"], r["b"])]


def teachers(uid):  # a teacher row has a = student, b = teacher
    return [r["b"] for r in rows("teacher", a=uid, status="ok")]


def students(uid):
    return [r["a"] for r in rows("teacher", b=uid, status="ok")]


def patients(uid):
    ps = [r["b"] for r in rows("follow", a=uid)]
    ps += [o["buyer_uid"] for o in S["orders"].values() if o["seller_uid"] == uid]
    ps += [r["patient_uid"] for r in S["records"].values() if uid in (r["doctor_uid"], r["author_uid"])]
    return [p for p in dict.fromkeys(ps) if user(p) and user(p)["account_type"] == 1]


def relationship(me, other):
    if not me:
        return 0, ""
    if other in friends(me):
        return 3, "好友"
    if other in teachers(me):
        return 5, "老师"
    if other in students(me):
        return 13, "学生"
    if any(r["status"] == "pending" and r["requester"] == me for r in
           between("friend", me, other) + between("teacher", me, other)):
        return 1, "等待验证"
    return 0, ""


def shields_of(uid):
    return [s for s in S["shields"].values() if s["uid"] == uid]


def user_tags(uid, type_):
    return [S["tags"][t] for u, t in S["user_tags"] if u == uid and S["tags"][t]["type"] == type_]


def tag_by_name(name, type_, create=True):
    for t in S["tags"].values():
        if t["tag_name"] == name and t["type"] == type_:
            return t
    if create and name:
        t = {"tag_id": new_id(), "tag_name": name, "type": type_}
        S["tags"][t["tag_id"]] = t
        return t
    return None


def likes_of(eid):
    return [l for l in S["likes"] if l["entity_id"] == eid]


def comments_of(eid):
    return sorted([c for c in S["comments"].values() if c["entity_id"] == eid], key=lambda c: -int(c["id"]))


def shares_of(eid):
    return [f for f in S["feeds"].values() if f["entity_id"] == eid and f["feed_type"] == 3] + \
        [w for w in S["withouts"] if w["entity_id"] == eid]


def collected(uid, eid):
    return any(c["uid"] == uid and c["entity_id"] == eid for c in S["collects"])


def liked(uid, eid):
    return any(l["uid"] == uid and l["entity_id"] == eid for l in S["likes"])


def star_level(uid):
    scores = [int_(c.get("score")) for c in comments_of(uid) if c.get("score")]
    return str(round(sum(scores) / len(scores))) if scores else "0"


def reputation_rank(u):
    same = [v for v in S["users"].values() if v["account_type"] == u["account_type"]]
    same.sort(key=lambda v: (-len(likes_of(v["uid"])), int(v["uid"])))
    return str([v["uid"] for v in same].index(u["uid"]) + 1)


# ---------------------------------------------------------------- JSON shapes of the answers
def person(u, req, full=False):
    """A doctor's or institution's base info and card, and a patient, in one: the union of the keys the app reads."""
    me = req.me["uid"] if req.me else None
    uid = u["uid"]
    tags = [{"tag_id": t["tag_id"], "tag_name": t["tag_name"]} for t in user_tags(uid, "1")]
    level = u.get("hospital_level_id", "")
    p = dict.fromkeys(PROFILE_FIELDS + ("hospital_id",), "") | u
    for k in ("password", "salt", "phone", "setting", "source_token", "pay_account", "account_name", "payment_way"):
        p.pop(k, None)
    area = "".join(area_name(u.get(k)) for k in ("area_id_province", "area_id_city")) + u.get("area_street", "")
    p.update({
        "entity_id": uid, "patient_uid": uid, "jid": "%s@%s" % (uid, CFG.xmpp_domain), "openfire_ip": CFG.xmpp_host,
        "name": name_of(u), "realname": name_of(u) if u["account_type"] == 3 else u["realname"],
        "update_time": str(u["update_time"]), "create_time": str(u["create_time"]),
        "logo_uri": u["user_photo_url"], "desc": u.get("short_desc", ""), "address": area,
        "collection": str(len([c for c in S["collects"] if c["entity_id"] == uid])),
        "like": str(len(likes_of(uid))), "distance": distance(u, req),
        "job_title_name": option_name("job_title", u.get("job_title_id")) or u.get("job_title_name", ""),
        "profession_name": option_name("profession", u.get("profession_id")),
        "education_level_name": option_name("education_level", u.get("education_level_id")),
        "working_life_name": option_name("working_life", u.get("working_life_id")),
        "hospital_level_name": option_name("hospital_level", level), "level_id": level,
        "level_name": option_name("hospital_level", level), "property_id": level,
        "property_name": option_name("hospital_level", level),
        "people_scale_name": option_name("people_scale", u.get("people_scale_id")),
        "dept_name": dept_name(u.get("dept_id")) or u.get("dept_name", ""),
        "area_name_province": area_name(u.get("area_id_province")),
        "area_name_city": area_name(u.get("area_id_city")), "area_name_county": "",
        "isset_dept": 1 if u.get("dept_id") or u.get("dept_name") else 0,
        "homepage_full": 1 if any(r["uid"] == uid for r in S["resume"].values()) else 0,
        "star_level": star_level(uid), "reputation_rank": reputation_rank(u),
        "if_collect": int(collected(me, uid)), "if_like": int(liked(me, uid)),
        "if_firend": int(uid in friends(me)) if me else 0,
        "if_teacher": int(uid in teachers(me) or uid in students(me)) if me else 0,
        "if_shield": int(any(s["shield_uid"] == uid for s in shields_of(me))),
        "if_concern": int(bool(rows("follow", a=me, b=uid))) if me else 0,
        "account_tag": tags, "user_type": u["account_type"]})
    p["has_homepage"] = p["homepage_full"]
    p["base_full"] = int(all(p.get(k) for k in (("hospital_name", "hospital_level_id") if u["account_type"] == 3
                                              else ("realname", "dept_id", "job_title_id", "hospital_name"))))
    if full:
        p["setting"] = {k: u["setting"][k] for k in SWITCHES}
    return p


def friend_json(u, req):
    code, title = relationship(req.me["uid"] if req.me else None, u["uid"])
    p = person(u, req)
    return {k: p[k] for k in ("uid", "jid", "realname", "user_photo_url", "hospital_name", "job_title_name")} | \
        {"relationship": code, "relationship_title": title}


def media_json(kind, media):
    return {"type": kind, "resource": [{"id": m["id"], "media_url": m["url"], "thumbnail": m["thumb"]} for m in media]}


def feed_head(u, req, feed):
    p = person(u, req)
    return {"feed_id": feed["feed_id"], "user_type": u["account_type"], "uid": u["uid"], "realname": p["realname"],
            "geolocation": feed.get("geolocation") or u.get("geolocation", ""), "user_photo_url": u["user_photo_url"],
            "create_time": str(feed["created"]), "job_title_name": p["job_title_name"],
            "audit_status": u["audit_status"], "vip": u["vip"], "text": feed.get("text", "")}


def entity_owner(eid):
    post = S["posts"].get(eid)
    return post["uid"] if post else (eid if user(eid) else None)


def feed_json(feed, req):
    """One feed item: {feed_type, entity_type, contents{uhead, thead, content, ufoot}}."""
    me = req.me["uid"] if req.me else None
    eid, et = feed["entity_id"], feed["entity_type"]
    contents = {}
    if et in (1, 7):
        post = S["posts"][eid]
        author = user(post["uid"])
        head = feed_head(author, req, S["feeds"][post["feed_id"]])
        head.update({"entity_id": eid, "type_tag": post["tag_name"]})
        contents["uhead"] = head
        content = {"text": post["text"], "tag_str": post["tag_name"]}
        if post["media"]:
            content["resources"] = media_json(post["media_type"], post["media"])
        if et == 7:  # the app opens a composed post by its link
            content["link_url"] = article_url(eid)
        contents["content"] = content
    else:
        card = person(user(eid), req)
        card["create_time"] = str(feed["created"])
        card["account_tag"] = [{"tag_id": t["tag_id"], "tag_name": t["tag_name"]} for t in user_tags(eid, "1")]
        contents["uhead"] = card
    if feed["feed_type"] in (2, 3):
        contents["thead"] = feed_head(user(feed["uid"]), req, feed)
    contents["ufoot"] = {"like": len(likes_of(eid)), "comment": len(comments_of(eid)), "share": len(shares_of(eid)),
                         "if_collect": int(collected(me, eid)), "if_like": int(liked(me, eid)),
                         "page_view": S["posts"][eid]["views"] if eid in S["posts"] else 0}
    return {"feed_type": feed["feed_type"], "entity_type": et, "contents": contents}


def article_url(eid):
    return "%s/article?entity_id=%s" % (CFG.public_url, urllib.parse.quote(eid))


def article_page(eid):
    """The page of a post from the composer (entity type 7): its text and media."""
    post = S["posts"].get(eid)
    if not post or post["deleted"]:
        return "<p>该动态已删除</p>"
    tag = {1: '<audio controls src=%s></audio>', 2: '<video controls src=%s></video>'}.get(
        post["media_type"], '<img style="max-width:100%%" src=%s>')
    body = "".join("<p>%s</p>" % (tag % quoteattr(m["url"])) for m in post["media"])
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h3>%s</h3><p>%s</p>%s'
            '</body></html>' % (escape(post["tag_name"]), escape(name_of(user(post["uid"]))),
                                escape(post["text"]).replace("\n", "<br>"), body))


def visible(feed, req):
    post = S["posts"].get(feed["entity_id"])
    if (post and post["deleted"]) or not (post or user(feed["entity_id"])):
        return False
    if not req.me:
        return True
    sh = shields_of(req.me["uid"])
    authors = {s["shield_uid"] for s in sh if s["type"] == 0}
    tagged = {(s["shield_uid"], s["tag_name"]) for s in sh if s["type"] == 1}
    owners = {feed["uid"], entity_owner(feed["entity_id"])}
    return not (owners & authors or (post and any((o, post["tag_name"]) in tagged for o in owners)))


def feeds_json(feeds, req, key="page_num"):
    feeds = sorted((f for f in feeds if visible(f, req)), key=lambda f: -int(f["feed_id"]))
    return [feed_json(f, req) for f in page_of(feeds, req, key)]


def comment_json(c):
    a = user(c["uid"])
    j = {"id": c["id"], "createtime": str(c["createtime"]), "text": c["text"], "account_type": a["account_type"],
         "uid": a["uid"], "realname": name_of(a), "user_photo_url": a["user_photo_url"], "vip": a["vip"]}
    parent = S["comments"].get(c.get("parent") or "")
    if parent:
        pa = user(parent["uid"])
        j["parent"] = {"account_type": pa["account_type"], "uid": pa["uid"], "realname": name_of(pa), "vip": pa["vip"]}
    return j


def likers_json(eid, limit=""):
    ls = sorted(likes_of(eid), key=lambda l: -l["time"])
    if int_(limit) > 0:
        ls = ls[:int_(limit)]
    out = []
    for l in ls:
        u = user(l["uid"])
        out.append({"account_type": u["account_type"], "uid": u["uid"], "user_photo_url": u["user_photo_url"],
                    "vip": u["vip"], "audit_status": u["audit_status"]})
    return {"number": len(likes_of(eid)), "list": out}


def notify(to, actor, feed_type, eid, entity_type, feed_id=""):
    if not to or to == actor:
        return
    nid = new_id()
    S["notices"][nid] = {"id": nid, "to": to, "operation_uid": actor, "feed_type": feed_type, "entity_id": eid,
                         "entity_type": entity_type, "feed_id": feed_id, "create_time": now()}


# ---------------------------------------------------------------- uploads
def kind_of(filename, ctype, data):
    ext = os.path.splitext(filename or "")[1].lower().lstrip(".")
    if not ext:
        ext = (mimetypes.guess_extension(ctype or "") or "").lstrip(".")
    if not ext or ext == "bin":
        ext = "png" if data[:4] == b"\x89PNG" else "jpg" if data[:2] == b"\xff\xd8" else "gif" \
            if data[:3] == b"GIF" else "mp4" if data[4:8] == b"ftyp" else "mp3" if data[:3] == b"ID3" else "jpg"
    ext = {"jpe": "jpg", "mpga": "mp3"}.get(ext, ext)
    return ext, 1 if ext in AUDIO else 2 if ext in VIDEO else 3


def save_files(req):
    """Saves every file part; returns [(part name, url, media kind 1 voice | 2 video | 3 image)]."""
    out = []
    for name, filename, ctype, data in req.files:
        if len(data) > CFG.max_upload:
            raise Fail("1606", "文件过大，无法正常上传")
        ext, kind = kind_of(filename, ctype, data)
        stored = "%s.%s" % (secrets.token_hex(8), ext)
        with open(os.path.join(CFG.files, stored), "wb") as fh:
            fh.write(data)
        out.append((name, file_url(stored), kind))
    return out


def media_from(saved):
    """Media list and type of one post/record/resume item: a video takes the image after it as thumbnail."""
    saved = [s for s in saved if s[0] != "user_photo_url"]
    kinds = {k for _, _, k in saved}
    kind = 1 if 1 in kinds else 2 if 2 in kinds else 3 if saved else 0
    media, i = [], 0
    while i < len(saved):
        _, url, k = saved[i]
        thumb = url if k == 3 else ""
        if k == 2 and i + 1 < len(saved) and saved[i + 1][2] == 3:
            thumb = saved[i + 1][1]
            i += 1
        if k == kind:
            media.append({"id": new_id(), "url": url, "thumb": thumb})
        i += 1
    return kind, media


# ---------------------------------------------------------------- Prosody
def xmpp_register(uid):
    env = dict(os.environ)
    env.setdefault("ZENMETRO_PROSODY_DIR", CFG.prosody_dir)
    try:
        r = subprocess.run(["prosodyctl", "--config", CFG.prosody_cfg, "register", uid, CFG.xmpp_domain,
                            CFG.xmpp_password], env=env, capture_output=True, text=True, timeout=60)
    except (OSError, subprocess.TimeoutExpired) as e:
        raise Fail("1500", "注册失败，聊天账号未能创建：%s" % e)
    if r.returncode != 0:
        raise Fail("1500", "注册失败，聊天账号未能创建：%s" % (r.stderr or r.stdout).strip()[-200:])


def xmpp_send(sender, to, body, content_type):
    """Sends one chat message as the user sender (the app's user and ext extensions), as the app's clients do."""
    import base64, socket
    def until(sock, mark):
        got = b""
        while mark not in got:
            part = sock.recv(4096)
            if not part:
                raise OSError("stream closed")
            got += part
        return got
    head = ("<?xml version='1.0'?><stream:stream to='%s' xmlns='jabber:client' "
            "xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>" % CFG.xmpp_domain).encode()
    with socket.create_connection((CFG.xmpp_host, 5222), timeout=10) as sock:
        sock.sendall(head)
        until(sock, b"</stream:features>")
        plain = base64.b64encode(("\0%s\0%s" % (sender["uid"], CFG.xmpp_password)).encode()).decode()
        sock.sendall(("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>%s</auth>" % plain).encode())
        until(sock, b"success")
        sock.sendall(head)
        until(sock, b"</stream:features>")
        sock.sendall(b"<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'>"
                     b"<resource>backend</resource></bind></iq>")
        until(sock, b"</iq>")
        sock.sendall(("<message to='%s@%s' type='chat' id='%s'><body>%s</body>"
                      "<user xmlns='com:zenmetro:user' lut='0' name=%s header=%s at='%s' time='%d'/>"
                      "<ext xmlns='com:zenmetro:ext' actionType='0' contentType='%d'/></message></stream:stream>"
                      % (to, CFG.xmpp_domain, secrets.token_hex(8), escape(body), quoteattr(name_of(sender)),
                         quoteattr(sender["user_photo_url"]), sender["account_type"], now(), content_type)).encode())


def lua_value(src, i):
    """Reads one value of Prosody's serialized Lua data (archive .list files) from src[i:]."""
    ws = re.compile(r"\s*")
    i = ws.match(src, i).end()
    c = src[i]
    if c == '"':
        out, i = bytearray(), i + 1
        while src[i] != '"':
            if src[i] == "\\":
                n = src[i + 1]
                m = re.match(r"\d{1,3}", src[i + 1:])
                if m:
                    out.append(int(m.group()))
                    i += 1 + len(m.group())
                    continue
                out += {"n": "\n", "t": "\t", "r": "\r", "\n": "\n"}.get(n, n).encode()
                i += 2
            else:
                out += src[i].encode("latin-1")
                i += 1
        return out.decode("utf-8", "replace"), i + 1
    if c == "{":
        table, pos, i = {}, 1, i + 1
        while True:
            i = ws.match(src, i).end()
            if src[i] == "}":
                return table, i + 1
            if src[i] == "[":
                key, i = lua_value(src, i + 1)
                i = src.index("=", src.index("]", i)) + 1
            else:
                key, pos = pos, pos + 1
            table[key], i = lua_value(src, i)
            i = ws.match(src, i).end()
            if src[i] in ",;":
                i += 1
    m = re.compile(r"[-+\w.]+").match(src, i)
    words = {"true": True, "false": False, "nil": None}
    return (words[m.group()] if m.group() in words else float(m.group())), m.end()


def stanza_xml(t):
    attrs = "".join(" %s=%s" % (k, quoteattr(str(v))) for k, v in t.get("attr", {}).items())
    kids = "".join(escape(c) if isinstance(c, str) else stanza_xml(c)
                   for k, c in sorted((k, v) for k, v in t.items() if isinstance(k, int)))
    return "<%s%s>%s</%s>" % (t["name"], attrs, kids, t["name"])


def room_archive(room):
    """Messages Prosody archived for a MUC room (mod_muc_mam, internal storage), oldest first."""
    node = room["room_jid"].split("@")[0]
    host = ("conference." + CFG.xmpp_domain).replace(".", "%2e")
    path = os.path.join(CFG.prosody_data, host, "muc_log", node + ".list")
    try:
        src = open(path, "rb").read().decode("latin-1")
    except OSError:
        return []
    items, i = [], 0
    while True:
        i = src.find("item(", i)
        if i < 0:
            return items
        t, i = lua_value(src, i + 5)
        t.setdefault("attr", {})["to"] = room["room_jid"]
        sender = next((c[1]["attr"].get("jid", "") for c in t.values() if isinstance(c, dict) and
                       c.get("name") == "x" and isinstance(c.get(1), dict)), "")
        items.append({"id": t["attr"].get("id", t.get("key", "")), "key": t.get("key", ""),
                      "time": int(float(t.get("when", 0)) * 1000), "sender": sender.split("@")[0],
                      "message": stanza_xml(t)})


# ---------------------------------------------------------------- request parsing and routing
class Req:
    def __init__(self, path_name, fields, files, body_json):
        self.path_name, self.f, self.files, self.json = path_name, fields, files, body_json
        token = (body_json or {}).get("token") or fields.get("token") or ""
        uid = S["tokens"].get(token)
        self.token, self.me = token, user(uid)
        if token and not self.me:
            raise Fail("1010", "账号在其他地方登陆，请重新登录")

    def need(self):
        if not self.me:
            raise Fail("1010", "账号在其他地方登陆，请重新登录")
        return self.me


ROUTES = {}


def route(*names, write=True):
    def wrap(fn):
        for n in names:
            ROUTES[n] = (fn, write)
        return fn
    return wrap


def parse_body(ctype, body):
    fields, files, body_json = {}, [], None
    if ctype.startswith("multipart/"):
        msg = BytesParser(policy=HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition") or ""
            data = part.get_payload(decode=True) or b""
            if part.get_filename() is not None or part.get_content_maintype() not in ("text", "multipart"):
                files.append((name, part.get_filename(), part.get_content_type(), data))
            else:
                fields[name] = data.decode(part.get_content_charset() or "utf-8", "replace")
    elif body.lstrip()[:1] == b"{":
        body_json = json.loads(body.decode("utf-8"))
        fields = {k: v if isinstance(v, str) else json.dumps(v) for k, v in body_json.items()}
    else:
        fields = {k: v[-1] for k, v in urllib.parse.parse_qs(body.decode("utf-8", "replace"),
                                                              keep_blank_values=True).items()}
    return fields, files, body_json


def dispatch(path, fields, files, body_json):
    name = path.strip("/").split("/")[-1]
    if name not in ROUTES:
        return {"code": "404", "message": "未知接口 " + path, "data": {}}
    fn, write = ROUTES[name]
    with LOCK:
        try:
            req = Req(name, fields, files, body_json)
            out = fn(req)
            code, message, data = out if isinstance(out, tuple) else ("0", "操作成功", out)
        except Fail as e:
            code, message, data = e.code, e.message, e.data
        if write:
            save_state()
    return {"code": code, "message": message, "data": {} if data is None else data}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def answer(self, status, body, ctype="application/json; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Connection", "close")
        self.end_headers()
        self.wfile.write(body)
        self.close_connection = True

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            fields, files, body_json = parse_body(self.headers.get("Content-Type", ""), body)
            out = dispatch(urllib.parse.urlsplit(self.path).path, fields, files, body_json)
        except Exception as e:  # a malformed body or a fault here still gets the envelope
            traceback.print_exc()
            out = {"code": "500", "message": "哎呀,系统开小差了...", "data": {}}
        self.answer(200, json.dumps(out, ensure_ascii=False).encode("utf-8"))

    def do_GET(self):
        parts = urllib.parse.urlsplit(self.path)
        if parts.path.startswith("/files/"):
            # a size suffix such as "a.jpg_300x300" (the contacts list asks for one) gets the stored file
            path = os.path.join(CFG.files, re.sub(r"_\d+x\d+$", "", os.path.basename(parts.path)))
            if not os.path.isfile(path):
                return self.answer(404, b"not found", "text/plain")
            with open(path, "rb") as fh:
                return self.answer(200, fh.read(), mimetypes.guess_type(path)[0] or "application/octet-stream")
        fields = {k: v[-1] for k, v in urllib.parse.parse_qs(parts.query, keep_blank_values=True).items()}
        if parts.path == "/article":
            with LOCK:
                page = article_page(fields.get("entity_id", ""))
            return self.answer(200, page.encode("utf-8"), "text/html; charset=utf-8")
        page = os.path.join(ROOT, "protocol", os.path.basename(parts.path))
        if "/protocol/" in self.path and os.path.isfile(page):  # the app's web pages (About's protocols, adverts)
            with open(page, "rb") as fh:
                return self.answer(200, fh.read(), "text/html; charset=utf-8" if page.endswith(".html")
                                   else mimetypes.guess_type(page)[0] or "application/octet-stream")
        self.answer(200, json.dumps(dispatch(parts.path, fields, [], None), ensure_ascii=False).encode("utf-8"))

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (time.strftime("%H:%M:%S"), fmt % args))


# ---------------------------------------------------------------- account, login, settings
def pw_hash(salt, pw):
    return hashlib.sha256((salt + pw).encode()).hexdigest()


def find_account(phone, account_type):
    for u in S["users"].values():
        if u["phone"] == phone and str(u["account_type"]) == str(account_type):
            return u
    return None


def check_sms(phone, sms_type, code):
    sent = S["sms"].get("%s/%s" % (phone, sms_type))
    if not sent or sent["code"] != code or now() - sent["time"] > 1800:
        raise Fail("1004", "验证码错误")
    del S["sms"]["%s/%s" % (phone, sms_type)]


@route("sendregsms")
def sendregsms(req):
    phone, sms_type = req.f.get("name", ""), req.f.get("sms_type", "1")
    if not re.fullmatch(r"\d{5,15}", phone):
        raise Fail("1001", "手机号格式不正确")
    if sms_type == "2" and not any(u["phone"] == phone for u in S["users"].values()):
        raise Fail("1001", "该手机号未注册")
    code = "%06d" % random.randint(0, 999999)
    S["sms"]["%s/%s" % (phone, sms_type)] = {"code": code, "time": now()}
    print("SMS code for %s (type %s): %s" % (phone, sms_type, code), flush=True)
    return {"retu_verify_code": code}


@route("checkuser")
def checkuser(req):
    if not req.f.get("name") or not req.f.get("password"):
        raise Fail("1001", "手机号和密码不能为空")
    if find_account(req.f["name"], req.f.get("account_type", "2")):
        raise Fail("1003", "该手机号已注册")
    return {}


@route("register")
def register(req):
    checkuser(req)
    phone, account_type = req.f["name"], int_(req.f.get("account_type"), 2)
    if account_type not in (1, 2, 3):
        raise Fail("1001", "账号类型不正确")
    check_sms(phone, "1", req.f.get("verify_code", ""))
    uid, salt = new_id(), secrets.token_hex(4)
    xmpp_register(uid)
    u = {"uid": uid, "phone": phone, "salt": salt, "password": pw_hash(salt, req.f["password"]),
         "account_type": account_type, "realname": req.f.get("realname", ""), "user_photo_url": "",
         "create_time": now(), "update_time": now(), "audit_status": 0, "vip": 0, "short_desc": "",
         "gps_lng": req.f.get("gps_lng", ""), "gps_lat": req.f.get("gps_lat", ""), "geolocation": "",
         "setting": {k: 0 if k == "precise_switch" else 1 for k in SWITCHES},
         "pay_account": "", "account_name": "", "payment_way": ""}
    if account_type == 3:
        u["hospital_name"] = u["realname"]
    if account_type == 1:
        u.update(gender_name=req.f.get("gender_name", ""), birthday_num=req.f.get("birthday_num", ""))
    S["users"][uid] = u
    return {"uid": uid}


@route("resetpwd")
def resetpwd(req):
    u = find_account(req.f.get("name", ""), req.f.get("account_type", "2"))
    if not u:
        raise Fail("1001", "该手机号未注册")
    check_sms(u["phone"], "2", req.f.get("verify_code", ""))
    if not req.f.get("password"):
        raise Fail("1001", "密码不能为空")
    u["password"] = pw_hash(u["salt"], req.f["password"])
    return {}


@route("login")
def login(req):
    u = find_account(req.f.get("name", ""), req.f.get("account_type", "2"))
    if not u:
        raise Fail("1001", "该账号未注册")
    if u["password"] != pw_hash(u["salt"], req.f.get("password", "")):
        raise Fail("1002", "账号或密码错误")
    for k in ("gps_lng", "gps_lat"):
        if req.f.get(k):
            u[k] = req.f[k]
    token = secrets.token_hex(16)
    for old in [t for t, uid in S["tokens"].items() if uid == u["uid"]]:  # a new login ends the account's other sessions
        del S["tokens"][old]
    S["tokens"][token] = u["uid"]
    u["source_token"] = req.f.get("source_token", "")
    req.me = u
    base = person(u, req)
    base["token"] = token
    return {"account_type": str(u["account_type"]), "base": base, "setting": dict(u["setting"])}


@route("checktoken", write=False)
def checktoken(req):
    req.need()
    return {}


@route("logout")
def logout(req):
    req.need()
    S["tokens"].pop(req.token, None)
    return {}


@route("accountconfig")
def accountconfig(req):
    me = req.need()
    for k in SWITCHES:
        if int_(req.f.get(k)) in (1, 2):
            me["setting"][k] = int_(req.f[k])
    return dict(me["setting"])


@route("audit")
def audit(req):
    """Customer service's real-name check, which the app tells users to ask for (it never calls this path):
    sets a user's audit_status (0 none, 1 passed, 2 pending, 3 failed)."""
    u, status = user(req.f.get("uid")), int_(req.f.get("audit_status"), -1)
    if not u or status not in (0, 1, 2, 3):
        raise Fail("1001", "uid and audit_status 0-3 required")
    u["audit_status"] = status
    return {}


def publish(latest):
    """Announces a newer app version (empty: none) with a downloadable file."""
    CFG.latest_version, CFG.apk_name = latest, "zenmetro-%s.apk" % latest
    if latest:
        with open(os.path.join(CFG.files, CFG.apk_name), "w") as fh:
            fh.write("zenmetro doctor app %s (download stand-in)\n" % latest)


@route("release", write=False)
def release(req):
    """The vendor publishing an app version (the app never calls this path): the version check announces it."""
    publish(req.f.get("version", ""))
    return {}


@route("version", write=False)
def version(req):
    latest, current = CFG.latest_version, req.f.get("version", "")
    newer = latest and [int_(x) for x in latest.split(".")] > [int_(x) for x in (current or "0").split(".")]
    if not newer:
        return "0", "已是最新版本", {}
    return "1901", "发现新版本", {"versionName": latest, "downloadUrl": file_url(CFG.apk_name),
                                  "updateLog": "新版本 %s" % latest, "oldversion": current, "isforced": 0}


# ---------------------------------------------------------------- profiles and home pages
PROFILE_FIELDS = ("job_title_id", "dept_id", "hospital_name", "hospital_level_id", "school_name", "profession_id",
                  "education_level_id", "working_life_id", "realname", "short_desc", "established_time",
                  "area_id_province", "area_id_city", "area_street", "people_scale_id", "bed_number", "speciality",
                  "gender_name", "birthday_num")


@route("savepageinfo")
def savepageinfo(req):
    me = req.need()
    for k in PROFILE_FIELDS:
        if k in req.f:
            me[k] = req.f[k]
    for name, url, _ in save_files(req):
        if name == "user_photo_url":
            me["user_photo_url"] = url
    me["update_time"] = now()
    return person(me, req, full=True)


def day_start():
    return int(time.mktime(time.localtime()[:3] + (0, 0, 0, 0, 0, -1)))


def stats(uid):
    day0 = day_start()
    days = [day0 - 86400 * i for i in range(6, -1, -1)]
    visits = [v for v in S["visits"] if v["target"] == uid]
    likes = [l for l in S["likes"] if entity_owner(l["entity_id"]) == uid]
    per_day = lambda rs, key: [str(len([r for r in rs if d <= r[key] < d + 86400])) for d in days]
    visits_per_day, likes_per_day = per_day(visits, "time"), per_day(likes, "time")
    top = max([int(x) for x in visits_per_day + likes_per_day] + [4])
    return {"contacts": [{"name": n, "num": str(len(c)), "color": col} for n, c, col in
                         (("好友", friends(uid), "4a90e2"), ("老师", teachers(uid), "f5a623"),
                          ("学生", students(uid), "7ed321"), ("患者", patients(uid), "d0021b"))],
            "follow": {"value": [{"color": "4a90e2", "title": "访客", "value": visits_per_day},
                                 {"color": "f5a623", "title": "点赞", "value": likes_per_day}],
                       "x": [time.strftime("%m-%d", time.localtime(d)) for d in days],
                       "y": [str(round(top * i / 4)) for i in range(5)]},
            "today": [{"text": "今日访客", "number": visits_per_day[-1], "image": ""},
                      {"text": "今日点赞", "number": likes_per_day[-1], "image": ""},
                      {"text": "今日评论", "number": str(len([c for c in S["comments"].values() if c["createtime"] >= day0
                                                            and entity_owner(c["entity_id"]) == uid])), "image": ""}]}


def circle_hidden(req, uid):
    """允许别人查看我的圈子 off (circle_switch 2): an account's circle goes to the account alone."""
    u = user(uid)
    return bool(u) and u["setting"]["circle_switch"] == 2 and uid != req.me["uid"]


def home(req, u):
    act, uid, out = req.f.get("act_type") or "home", u["uid"], {}
    every = act == "home"
    if every or act == "base":
        out["base"] = person(u, req)
    if every or act == "resume":
        items = sorted((r for r in S["resume"].values() if r["uid"] == uid), key=lambda r: int(r["id"]))
        out["resume"] = [{"id": r["id"], "title": r["title"], "description": r["description"]} |
                         ({"resources": media_json(str(r["media_type"]), r["media"])} if r["media"] else {})
                         for r in items]
    if every or act == "stats":
        out["stats"] = stats(uid)
    if every or act == "share":
        out["share"] = feeds_json([f for f in S["feeds"].values() if f["uid"] == uid], req)
    if (every or act == "friend") and not circle_hidden(req, uid):
        if u["account_type"] == 3:
            out["friend"] = [person(user(x), req) for x in friends(uid) if user(x)["account_type"] == 2]
        else:
            fr = friends(uid)
            out["friend"] = [{"newfriend": str(len(incoming(uid, pending_only=True)))},
                             {"doctor": str(len([x for x in fr if user(x)["account_type"] == 2]))},
                             {"teacher": str(len(teachers(uid)))}, {"student": str(len(students(uid)))},
                             {"hospital": str(len([x for x in fr if user(x)["account_type"] == 3]))},
                             {"union": str(len(my_rooms(uid)))}, {"patient": str(len(patients(uid)))}]
    if (every or act == "comment") and u["account_type"] != 3:
        out["comment"] = []
        for c in page_of([c for c in comments_of(uid) if c["entity_type"] in (2, 3)], req):
            a = user(c["uid"])
            out["comment"].append({"creator_uid": a["uid"], "user_photo_url": a["user_photo_url"], "realname": name_of(a),
                                   "comment": c["text"], "create_time": str(c["createtime"]), "score": c.get("score", "")})
    return out


def visit(req, u):
    if req.me and req.me["uid"] != u["uid"] and (req.f.get("act_type") or "home") in ("home", "base"):
        S["visits"].append({"uid": req.me["uid"], "target": u["uid"], "time": now()})


@route("doctorhome", write=False)
def doctorhome(req):
    return home(req, req.need())


@route("userhome", "hospitalhome")
def userhome(req):
    me = req.need()
    u = user(req.f.get("uid")) or (me if not req.f.get("uid") else None)
    if not u:
        raise Fail("1001", "用户不存在")
    visit(req, u)
    return home(req, u)


@route("scaninfo")
def scaninfo(req):
    req.need()
    u = user(req.f.get("id"))
    if not u:
        raise Fail("1001", "用户不存在")
    visit(req, u)
    return person(u, req)


@route("jiduserbase", write=False)
def jiduserbase(req):
    req.need()
    u = user(req.f.get("jid", "").split("@")[0])
    if not u:
        raise Fail("1001", "用户不存在")
    return person(u, req)


@route("accessrecord", write=False)
def accessrecord(req):
    me = req.need()
    target = req.f.get("uid") or me["uid"]
    since = day_start() - 86400 * max(int_(req.f.get("day_num")) - 1, 0)
    latest = {}
    for v in S["visits"]:
        if v["target"] == target and v["time"] >= since:
            latest[v["uid"]] = max(latest.get(v["uid"], 0), v["time"])
    out = []
    for uid, t in sorted(latest.items(), key=lambda x: -x[1]):
        u = user(uid)
        p = person(u, req)
        out.append({"user_type": str(u["account_type"]), "uid": uid, "user_photo_url": u["user_photo_url"],
                    "realname": name_of(u), "geolocation": u.get("geolocation", ""), "audit_status": u["audit_status"],
                    "visit_time": str(t), "job_title_name": p["job_title_name"], "vip": u["vip"]})
    return page_of(out, req)


# ---------------------------------------------------------------- contacts, relations, shields
def incoming(uid, pending_only=False):
    return [r for r in S["relations"] if r["kind"] in ("friend", "teacher") and uid in (r["a"], r["b"]) and
            r["requester"] != uid and not r.get("hidden") and (r["status"] == "pending" or not pending_only)]


@route("relationattest")
def relationattest(req):
    me = req.need()["uid"]
    other, code, act = req.f.get("uid_second", ""), int_(req.f.get("relationship")), req.f.get("act_type", "1")
    if not user(other) or other == me:
        raise Fail("1001", "用户不存在")
    kind, a, b = {3: ("friend", me, other), 5: ("teacher", me, other), 13: ("teacher", other, me)}.get(code, (None,) * 3)
    if not kind:
        raise Fail("1001", "关系类型不正确")
    row = next((r for r in S["relations"] if r["kind"] == kind and {r["a"], r["b"]} == {a, b}), None)
    if act in ("2", "3"):  # the other side's request is accepted (2) or rejected (3)
        if not row or row["requester"] == me:
            raise Fail("1001", "没有待处理的请求")
        if act == "3":
            S["relations"].remove(row)
        else:
            row["status"] = "ok"
        return {}
    if row and row["status"] == "ok":
        raise Fail("1003", "已经建立关系")
    if row and row["requester"] != me:  # both asked: the relation holds
        row.update(status="ok", time=now())
    elif row:
        row.update(time=now(), info=req.f.get("information", ""), hidden=False)
    else:
        S["relations"].append({"kind": kind, "a": a, "b": b, "requester": me, "status": "pending", "time": now(),
                               "info": req.f.get("information", "")})
    return {}


@route("friendbase")
def friendbase(req):
    me = req.need()["uid"]
    other, code = req.f.get("uid_second", ""), int_(req.f.get("relationship"))
    if not user(other):
        raise Fail("1001", "用户不存在")
    if code in (4, 6):
        for r in between("friend" if code == 4 else "teacher", me, other):
            S["relations"].remove(r)
    elif code == 7:
        if not any(s["shield_uid"] == other for s in shields_of(me)):
            sid = new_id()
            S["shields"][sid] = {"id": sid, "uid": me, "type": 0, "shield_uid": other, "tag_id": "", "tag_name": ""}
    elif code == 8:
        for s in [s for s in shields_of(me) if s["shield_uid"] == other]:
            del S["shields"][s["id"]]
    elif code == 11:
        if not rows("follow", a=me, b=other):
            S["relations"].append({"kind": "follow", "a": me, "b": other, "requester": me, "status": "ok", "time": now()})
    else:
        raise Fail("1001", "关系类型不正确")
    return {}


@route("delnewfriend")
def delnewfriend(req):
    me = req.need()["uid"]
    for r in [r for r in incoming(me) if req.f.get("friend_uid") in (r["a"], r["b"])]:
        if r["status"] == "pending":
            S["relations"].remove(r)
        r["hidden"] = True
    return {}


def keyword_ok(u, kw):
    return not kw or any(kw in (x or "") for x in (name_of(u), u.get("hospital_name"), dept_name(u.get("dept_id"))))


def newfriend_block(req, uid):
    kw = req.f.get("keyword") or ""
    rs = sorted(incoming(uid), key=lambda r: -r["time"])
    rs += [r for r in S["relations"] if r["kind"] in ("friend", "teacher") and r["requester"] == uid
           and r["status"] == "pending"]
    others = dict.fromkeys(r["a"] if r["b"] == uid else r["b"] for r in rs)
    return {"update_book": 0 if S["contacts"].get(uid) is not None else 1,
            "user_list": [friend_json(user(o), req) for o in others if keyword_ok(user(o), kw)]}


def room_json(room):
    return {k: room[k] for k in ("room_id", "room_jid", "room_name", "room_icon", "password", "room_type")} | \
        {"total": str(len(room["members"])), "create_time": str(room["create_time"]), "max_users": "50"}


def my_rooms(uid):
    return [r for r in S["rooms"].values() if uid in r["members"] and r["status"] == 1]


@route("friendrelation", "finding", write=False)
def friendrelation(req):
    me = req.need()
    uid = req.f.get("uid") or me["uid"]
    act, kw = req.f.get("act_type", ""), req.f.get("keyword") or ""
    if act == "newfriend":
        return newfriend_block(req, uid)
    if act == "f_list":
        others = [u for u in S["users"].values() if u["uid"] != me["uid"]]
        return [[{"doctor": str(len([u for u in others if u["account_type"] == 2]))},
                 {"hospital": str(len([u for u in others if u["account_type"] == 3]))},
                 {"union": str(len(my_rooms(me["uid"])))}]]
    if req.path_name != "finding" and circle_hidden(req, uid):
        return []
    if act == "union":
        return page_of([room_json(r) for r in my_rooms(uid) if kw in r["room_name"]], req)
    if req.path_name == "finding" and act in ("doctor", "hospital", "contacts"):
        # "contacts" recommends the doctors not yet in one's circle
        shielded = {s["shield_uid"] for s in shields_of(me["uid"])}
        if act == "contacts":
            shielded |= set(friends(me["uid"]) + teachers(me["uid"]) + students(me["uid"]))
        people = [u["uid"] for u in sorted(S["users"].values(), key=lambda u: -int(u["uid"]))
                  if u["uid"] != me["uid"] and u["uid"] not in shielded and u["account_type"] != 1]
    else:
        people = {"doctor": friends(uid), "hospital": friends(uid), "teacher": teachers(uid),
                  "student": students(uid), "patient": patients(uid),
                  "contacts": friends(uid) + teachers(uid) + students(uid) + patients(uid)}.get(act, [])
    want = {"doctor": (2,), "hospital": (3,), "teacher": (2,), "student": (2,), "patient": (1,)}.get(act, (1, 2, 3))
    if req.path_name == "finding" and act == "contacts":
        want = (2,)  # the list shows one kind: the doctors
    found = [person(user(x), req) for x in dict.fromkeys(people) if user(x)["account_type"] in want
             and keyword_ok(user(x), kw)]
    return page_of(found, req)


@route("bookfriend", write=False)
def bookfriend(req):
    me = req.need()
    kw, out = req.f.get("keyword") or "", []
    for c in S["contacts"].get(me["uid"]) or []:
        for u in S["users"].values():
            if c.get("mobile") and u["phone"] == re.sub(r"\D", "", c["mobile"])[-len(u["phone"]):] and \
                    u["uid"] != me["uid"] and (not kw or kw in c.get("full_name", "") or kw in c["mobile"]):
                out.append(friend_json(u, req) | {"full_name": c.get("full_name", name_of(u)), "mobile": c["mobile"]})
    return out


@route("readcontacts")
def readcontacts(req):
    me = req.need()
    data = json.loads(req.f.get("local_data") or "[]")
    S["contacts"][me["uid"]] = [c for c in data if isinstance(c, dict)]
    return {"count": len(S["contacts"][me["uid"]])}


@route("selectdoctor", write=False)
def selectdoctor(req):
    me = req.need()["uid"]
    kw = req.f.get("keyword") or ""
    ids = dict.fromkeys(friends(me) + teachers(me) + students(me))
    out = []
    for x in ids:
        u = user(x)
        if u["account_type"] == 2 and keyword_ok(u, kw):
            p = person(u, req)
            out.append({k: p[k] for k in ("uid", "user_photo_url", "realname", "jid", "job_title_name", "hospital_name")})
    return page_of(out, req)


@route("shieldlist", write=False)
def shieldlist(req):
    out = []
    for s in shields_of(req.need()["uid"]):
        j = {"id": s["id"], "type": s["type"], "tag_id": s["tag_id"], "tag_name": s["tag_name"]}
        u = user(s["shield_uid"])
        if u:
            p = person(u, req)
            j.update({k: p[k] for k in ("account_type", "uid", "realname", "user_photo_url", "vip", "job_title_name")})
        out.append(j)
    return out


@route("shieldfeed")
def shieldfeed(req):
    me = req.need()["uid"]
    type_, sid = int_(req.f.get("type")), new_id()
    other = req.f.get("shield_uid") or entity_owner((S["feeds"].get(req.f.get("feed_id", "")) or {}).get("entity_id"))
    if not user(other):
        raise Fail("1001", "用户不存在")
    if type_ == 1:
        # one person's posts with one tag
        tag = tag_by_name(req.f.get("tag_name", ""), "3", create=False) or {"tag_id": "", "tag_name": req.f.get("tag_name", "")}
        if not tag["tag_name"]:
            raise Fail("1001", "缺少标签")
        S["shields"][sid] = {"id": sid, "uid": me, "type": 1, "shield_uid": other, "tag_id": tag["tag_id"],
                             "tag_name": tag["tag_name"]}
    else:
        S["shields"][sid] = {"id": sid, "uid": me, "type": 0, "shield_uid": other, "tag_id": "", "tag_name": ""}
    return {}


@route("shieldcancel")
def shieldcancel(req):
    me = req.need()["uid"]
    for s in shields_of(me):
        if s["shield_uid"] == req.f.get("shield_uid") and s["type"] == int_(req.f.get("type")) and \
                (s["type"] == 0 or s["tag_id"] == req.f.get("tag_id")):
            del S["shields"][s["id"]]
    return {}


# ---------------------------------------------------------------- feed, posts, comments
def new_feed(uid, feed_type, entity_type, eid, text="", geolocation=""):
    fid = new_id()
    S["feeds"][fid] = {"feed_id": fid, "uid": uid, "feed_type": feed_type, "entity_type": entity_type,
                       "entity_id": eid, "text": text, "geolocation": geolocation, "created": now()}
    return S["feeds"][fid]


def add_post(req, entity_type):
    me = req.need()
    kind, media = media_from(save_files(req))
    tag = S["tags"].get(req.f.get("tagid", "")) or {}
    pid = new_id()
    for k in ("gps_lng", "gps_lat", "geolocation"):
        if req.f.get(k):
            me[k] = req.f[k]
    S["posts"][pid] = {"id": pid, "uid": me["uid"], "entity_type": entity_type, "tag_id": tag.get("tag_id", ""),
                       "tag_name": tag.get("tag_name", ""), "text": req.f.get("content", ""), "media_type": kind,
                       "media": media, "geolocation": req.f.get("geolocation", ""), "deleted": False, "views": 0}
    S["posts"][pid]["feed_id"] = new_feed(me["uid"], 1, entity_type, pid, geolocation=req.f.get("geolocation", ""))["feed_id"]
    return {"feed_id": S["posts"][pid]["feed_id"], "entity_id": pid}


@route("feedadd")
def feedadd(req):
    return add_post(req, 1)


@route("feedrtf")
def feedrtf(req):
    return add_post(req, 7)


@route("homedynamic", "feedsearch", write=False)
def homedynamic(req):
    kw = (req.f.get("keyword") or "").strip()
    feeds = S["feeds"].values()
    if kw:
        feeds = [f for f in feeds if f["feed_type"] == 1 and f["entity_id"] in S["posts"] and
                 any(kw in x for x in (S["posts"][f["entity_id"]]["text"], S["posts"][f["entity_id"]]["tag_name"],
                                       name_of(user(f["uid"]))))]
    out = feeds_json(feeds, req)
    if not kw and req.me and int_(req.f.get("page_num")) == 0:  # the people asking to join one's circle
        people = newfriend_block(req, req.me["uid"])["user_list"]
        if people:
            out.insert(min(2, len(out)), {"feed_type": 8, "entity_type": 8, "contents": people})
        me, week = req.me["uid"], now() - 7 * 86400  # a doctor's week: visiting doctors, consulting and followed patients
        rank = {"week_home_page": len({v["uid"] for v in S["visits"] if v["target"] == me and v["time"] >= week
                                       and user(v["uid"])["account_type"] == 2}),
                "week_num_of_consults": len({o["buyer_uid"] for o in S["orders"].values()
                                             if o["seller_uid"] == me and o["service_start_time"] >= week}),
                "week_consult_healthcare": len({r["patient_uid"] for r in S["records"].values()
                                                if r["author_uid"] == me and r["create_time"] >= week})}
        if req.me["account_type"] == 2 and any(rank.values()):
            out.insert(0, {"feed_type": 1, "entity_type": 4, "contents": {"uhead": {
                k: str(v) for k, v in rank.items()} | {"feed_id": "", "entity_id": me, "uid": me,
                                                        "collect_num": reputation_rank(req.me)}}})
    if req.path_name == "homedynamic" and int_(req.f.get("page_num")) == 0:  # the platform's adverts (seed.json)
        for ad in SEED["ads"]:
            pic, link = ("%s/%s" % (CFG.public_url, ad[k]) for k in ("picture", "link"))
            out.insert(min(3, len(out)), {"feed_type": 6, "entity_type": 6, "contents": {}, "content": {
                "text": ad["title"], "tag_str": ad["tag"], "link_url": link,
                "resources": {"type": 3, "resource": [{"media_url": pic, "thumbnail": pic}]}}})
    return out


@route("feeddetail")
def feeddetail(req):
    feed = S["feeds"].get(req.f.get("feed_id", ""))
    eid = feed["entity_id"] if feed else ""
    if not feed or (S["posts"][eid]["deleted"] if eid in S["posts"] else not user(eid)):
        raise Fail("617", "该动态已删除")
    if eid in S["posts"]:
        S["posts"][eid]["views"] += 1
    return {"detail": [feed_json(feed, req)], "comment": [comment_json(c) for c in comments_of(eid)],
            "like": likers_json(eid, req.f.get("limit"))}


@route("feeddetailcomment", write=False)
def feeddetailcomment(req):
    return [comment_json(c) for c in comments_of(req.f.get("entity_id", ""))]


@route("feeddetailshare", write=False)
def feeddetailshare(req):
    return likers_json(req.f.get("entity_id", ""), req.f.get("limit"))


def entity_of(req):
    eid = req.f.get("entity_id", "")
    if eid in S["posts"] and not S["posts"][eid]["deleted"]:
        return eid, S["posts"][eid]["entity_type"], S["posts"][eid]["uid"]
    if user(eid):
        return eid, user(eid)["account_type"], eid
    raise Fail("617", "该动态已删除")


@route("feedlike")
def feedlike(req):
    me = req.need()["uid"]
    eid, et, owner = entity_of(req)
    if req.f.get("if_like", "0") == "0":
        if not liked(me, eid):
            S["likes"].append({"uid": me, "entity_id": eid, "time": now()})
            new_feed(me, 2, et, eid, geolocation=req.f.get("geolocation", ""))
            notify(owner, me, 2, eid, et, (S["posts"].get(eid) or {}).get("feed_id", ""))
    else:
        S["likes"] = [l for l in S["likes"] if not (l["uid"] == me and l["entity_id"] == eid)]
        for f in [f for f in S["feeds"].values() if f["uid"] == me and f["entity_id"] == eid and f["feed_type"] == 2]:
            del S["feeds"][f["feed_id"]]
    return {"if_like": int(liked(me, eid)), "like": len(likes_of(eid))}


@route("feedshare")
def feedshare(req):
    me = req.need()["uid"]
    eid, et, owner = entity_of(req)
    feed = new_feed(me, 3, et, eid, req.f.get("text", ""), req.f.get("geolocation", ""))
    notify(owner, me, 3, eid, et, feed["feed_id"])
    return {"feed_id": feed["feed_id"]}


@route("feedwithout")
def feedwithout(req):
    me = req.need()["uid"]
    eid, _, _ = entity_of(req)
    S["withouts"].append({"uid": me, "entity_id": eid, "feed_id": req.f.get("feed_id", ""),
                          "without_type": req.f.get("without_type", ""), "link_url": req.f.get("link_url", ""),
                          "time": now()})
    return {"share": len(shares_of(eid))}


@route("commentfeed")
def commentfeed(req):
    me = req.need()["uid"]
    eid, et, owner = entity_of(req)
    if not req.f.get("content", "").strip():
        raise Fail("1001", "评论内容不能为空")
    cid, parent = new_id(), S["comments"].get(req.f.get("parentCommentID") or "")
    S["comments"][cid] = {"id": cid, "entity_id": eid, "entity_type": et, "uid": me, "text": req.f["content"],
                          "parent": parent["id"] if parent else "", "feed_id": req.f.get("operationFeedId", ""),
                          "createtime": now()}
    feed_id = (S["posts"].get(eid) or {}).get("feed_id", "")
    notify(owner, me, 5, eid, et, feed_id)
    if parent and parent["uid"] != owner:
        notify(parent["uid"], me, 6, eid, et, feed_id)
    return {"id": cid}


@route("collection")
def collection(req):
    me = req.need()["uid"]
    eid, et, _ = entity_of(req)
    if not collected(me, eid):
        S["collects"].append({"uid": me, "entity_id": eid, "entity_type": et,
                              "feed_id": req.f.get("operationFeedId", ""), "time": now()})
    return {}


@route("cancelcollect")
def cancelcollect(req):
    me = req.need()["uid"]
    S["collects"] = [c for c in S["collects"] if not (c["uid"] == me and c["entity_id"] == req.f.get("entity_id"))]
    return {}


@route("collectlist", write=False)
def collectlist(req):
    me = req.need()["uid"]
    out = []
    for c in sorted((c for c in S["collects"] if c["uid"] == me), key=lambda c: -c["time"]):
        post = S["posts"].get(c["entity_id"])
        if post and post["deleted"]:
            continue
        feed = S["feeds"][post["feed_id"]] if post else {"feed_id": "", "uid": c["entity_id"], "feed_type": 1,
                                                         "entity_type": c["entity_type"], "entity_id": c["entity_id"],
                                                         "created": c["time"]}
        if visible(feed, req):
            out.append(feed_json(feed, req))
    return page_of(out, req)


@route("delfeed")
def delfeed(req):
    me = req.need()["uid"]
    feed = S["feeds"].get(req.f.get("feed_id", ""))
    if not feed or feed["uid"] != me:
        raise Fail("617", "该动态已删除")
    if feed["feed_type"] == 1 and feed["entity_id"] in S["posts"]:
        S["posts"][feed["entity_id"]]["deleted"] = True
        for f in [f for f in S["feeds"].values() if f["entity_id"] == feed["entity_id"]]:
            del S["feeds"][f["feed_id"]]
    else:
        del S["feeds"][feed["feed_id"]]
    return {}


# ---------------------------------------------------------------- resume items and patient records
@route("addpage")
def addpage(req):
    me = req.need()
    kind, media = media_from(save_files(req))
    rid = new_id()
    S["resume"][rid] = {"id": rid, "uid": me["uid"], "title": req.f.get("title", ""),
                        "description": req.f.get("description", ""), "media_type": kind, "media": media,
                        "created": now()}
    return {"id": rid}


@route("editpage")
def editpage(req):
    me = req.need()
    item = S["resume"].get(req.f.get("id", ""))
    if not item or item["uid"] != me["uid"]:
        raise Fail("1001", "条目不存在")
    gone = set((req.f.get("resourceid") or "").split(","))
    item["media"] = [m for m in item["media"] if m["id"] not in gone]
    kind, media = media_from(save_files(req))
    if media:
        item["media"] = (item["media"] if kind == item["media_type"] == 3 else []) + media
        item["media_type"] = kind
    if not item["media"]:
        item["media_type"] = 0
    item.update(title=req.f.get("title", item["title"]), description=req.f.get("description", item["description"]))
    return {"id": item["id"]}


@route("delpage")
def delpage(req):
    me = req.need()
    item = S["resume"].get(req.f.get("id", ""))
    if not item or item["uid"] != me["uid"]:
        raise Fail("1001", "条目不存在")
    del S["resume"][item["id"]]
    return {}


@route("writerecord")
def writerecord(req):
    me = req.need()
    patient = user(req.f.get("patient_uid"))
    if not patient or patient["account_type"] != 1:
        raise Fail("1001", "患者不存在")
    kind, media = media_from(save_files(req))
    rid = new_id()
    S["records"][rid] = {"record_id": rid, "patient_uid": patient["uid"], "doctor_uid": req.f.get("doctor_uid") or me["uid"],
                         "author_uid": me["uid"], "content": req.f.get("content", ""), "comment": "", "score": "0",
                         "media_type": kind, "media": media, "create_time": now()}
    return {"record_id": rid}


@route("hearecordlist", write=False)
def hearecordlist(req):
    req.need()
    recs = sorted((r for r in S["records"].values() if r["patient_uid"] == req.f.get("patient_uid")),
                  key=lambda r: -int(r["record_id"]))
    return [{k: r[k] for k in ("record_id", "content", "comment", "score")} |
            {"create_time": str(r["create_time"]), "resources": media_json(r["media_type"], r["media"])}
            for r in page_of(recs, req, "page")]


@route("headetail", write=False)
def headetail(req):
    req.need()
    r = S["records"].get(req.f.get("record_id", ""))
    if not r:
        raise Fail("1001", "病历不存在")
    p = user(r["patient_uid"])
    return {"headetail": {"record_id": r["record_id"], "content": r["content"], "create_time": str(r["create_time"])},
            "patinfo": {"uid": p["uid"], "jid": "%s@%s" % (p["uid"], CFG.xmpp_domain), "realname": p["realname"],
                        "user_photo_url": p["user_photo_url"]},
            "resource": [{"type": r["media_type"], "media_url": m["url"], "thumbnail": m["thumb"]} for m in r["media"]]}


@route("openfireFile")
def openfirefile(req):
    req.need()
    saved = save_files(req)
    if not saved:
        raise Fail("1001", "没有文件")
    return {"fileurl": [url for _, url, _ in saved], "thumbnail": []}


# ---------------------------------------------------------------- notifications
@route("notice", write=False)
def notice(req):
    me = req.need()["uid"]
    out = []
    for n in sorted((n for n in S["notices"].values() if n["to"] == me), key=lambda n: -int(n["id"])):
        a = user(n["operation_uid"])
        out.append({"id": n["id"], "feed_id": n["feed_id"], "operation_uid": a["uid"], "create_time": str(n["create_time"]),
                    "user_photo_url": a["user_photo_url"], "feed_type": str(n["feed_type"]), "entity_id": n["entity_id"],
                    "entity_type": str(n["entity_type"]), "realname": name_of(a), "vip": a["vip"],
                    "utype": a["account_type"], "audit_status": a["audit_status"]}
                   | ({"link_url": article_url(n["entity_id"])} if n["entity_type"] == 7 else {}))
    return out


@route("delnotice")
def delnotice(req):
    me = req.need()["uid"]
    n = S["notices"].get(req.f.get("id", ""))
    if not n or n["to"] != me:
        raise Fail("1001", "通知不存在")
    del S["notices"][n["id"]]
    return {}


# ---------------------------------------------------------------- tags and dictionaries
def tag_json(t):
    return {"tag_id": t["tag_id"], "tag_name": t["tag_name"], "type": t["type"]}


@route("custom", write=False)
def custom(req):
    type_ = req.f.get("act_type", "1")
    count = lambda t: len([1 for _, x in S["user_tags"] if x == t["tag_id"]])
    hot = sorted((t for t in S["tags"].values() if t["type"] == type_), key=lambda t: (-count(t), int(t["tag_id"])))
    return {"hot_tag": [tag_json(t) for t in hot[:20]],
            "my_tag": [tag_json(t) for t in user_tags(req.me["uid"], type_)] if req.me else []}


@route("searchtag", "InformationTage", write=False)
def searchtag(req):
    kw = req.f.get("keyword") or ""
    type_ = "3" if req.path_name == "InformationTage" else req.f.get("type") or "1"
    return [tag_json(t) for t in S["tags"].values() if t["type"] == type_ and kw in t["tag_name"]]


@route("addmytag")
def addmytag(req):
    me = req.need()["uid"]
    type_ = req.f.get("type") or "1"
    tag = tag_by_name(req.f.get("tag_name", "").strip(), type_) if req.f.get("act_type") == "1" or \
        not req.f.get("tag_id") else S["tags"].get(req.f["tag_id"])
    if not tag:
        raise Fail("1001", "标签不存在")
    if [me, tag["tag_id"]] not in S["user_tags"]:
        S["user_tags"].append([me, tag["tag_id"]])
    return {"tag_id": tag["tag_id"], "type": tag["type"]}


@route("delmytag")
def delmytag(req):
    me = req.need()["uid"]
    tag = S["tags"].get(req.f.get("tag_id") or "") or tag_by_name(req.f.get("tag_name", ""), req.f.get("type") or "1",
                                                                  create=False)
    if not tag:
        raise Fail("1001", "标签不存在")
    S["user_tags"] = [ut for ut in S["user_tags"] if ut != [me, tag["tag_id"]]]
    return {"tag_id": tag["tag_id"], "type": tag["type"]}


@route("getdictoption", write=False)
def getdictoption(req):
    cat = req.f.get("option_category") or req.f.get("optionCategory") or ""
    kw = req.f.get("Keyword") or req.f.get("keyword") or ""
    if cat == "area":
        return [p for p in SEED["areas"] if kw in p["option_name"] or any(kw in c["option_name"] for c in p["child"])]
    if cat == "dict_dept":
        opts = [{"option_id": c["dept_id"], "option_name": c["name"]} for d in SEED["departments"] for c in d["child"]]
    elif cat == "seacher_hospital":
        names = [name_of(u) for u in S["users"].values() if u["account_type"] == 3] + \
                [u["hospital_name"] for u in S["users"].values() if u.get("hospital_name")]
        opts = [{"option_id": str(i + 1), "option_name": n} for i, n in enumerate(dict.fromkeys(names))]
    else:
        opts = SEED["options"].get(cat, [])
    return [o for o in opts if kw in o["option_name"]]


@route("getdictdept", write=False)
def getdictdept(req):
    return {"data": SEED["departments"]}


# ---------------------------------------------------------------- rooms
def room_of(req):
    room = S["rooms"].get(req.f.get("room_id") or "") or next(
        (r for r in S["rooms"].values() if r["room_jid"] == req.f.get("room_jid")), None)
    if not room or req.me["uid"] not in room["members"]:
        raise Fail("1001", "群组不存在")
    return room


def split_uids(text):
    return [x for x in (text or "").split("|") if user(x)]


@route("roomcreate")
def roomcreate(req):
    me = req.need()
    members = list(dict.fromkeys([me["uid"]] + split_uids(req.f.get("user_list"))))
    rid = new_id()
    S["rooms"][rid] = {"room_id": rid, "room_jid": "room%s@conference.%s" % (rid, CFG.xmpp_domain),
                       "room_name": "、".join(name_of(user(x)) for x in members[:3]), "room_icon": me["user_photo_url"],
                       "room_type": req.f.get("room_type", "2"), "password": "%06d" % random.randint(0, 999999),
                       "creator": me["uid"], "members": members, "status": 0, "create_time": now(),
                       "update_time": now()}
    return room_json(S["rooms"][rid])


@route("roomstatus")
def roomstatus(req):
    req.need()
    room = room_of(req)
    if req.f.get("act_type") == "2":
        del S["rooms"][room["room_id"]]
    else:
        room["status"] = 1
    return {}


@route("roomalteruser")
def roomalteruser(req):
    req.need()
    room, uids = room_of(req), split_uids(req.f.get("user_list"))
    if req.f.get("act_type") == "2":
        room["members"] = [m for m in room["members"] if m not in uids or m == room["creator"]]
    else:
        room["members"] = list(dict.fromkeys(room["members"] + uids))
    room["update_time"] = now()
    return {"total": len(room["members"])}


@route("roominfo", write=False)
def roominfo(req):
    req.need()
    room = room_of(req)
    users = []
    for m in room["members"]:
        u = user(m)
        users.append({"account_type": u["account_type"], "uid": m, "jid": "%s@%s" % (m, CFG.xmpp_domain),
                      "realname": name_of(u), "user_photo_url": u["user_photo_url"], "update_time": str(u["update_time"])})
    return room_json(room) | {"update_time": str(room["update_time"]), "user_list": users,
                              "if_creator": int(room["creator"] == req.me["uid"])}


@route("roomaltername")
def roomaltername(req):
    req.need()
    room = room_of(req)
    if not req.f.get("room_name", "").strip():
        raise Fail("1001", "群名称不能为空")
    room.update(room_name=req.f["room_name"].strip(), update_time=now())
    return {}


@route("roomquit")
def roomquit(req):
    me = req.need()["uid"]
    room = room_of(req)
    room["members"].remove(me)
    if not room["members"] or room["creator"] == me:  # the creator's quit is the dissolve (ChatDetailActivity)
        del S["rooms"][room["room_id"]]
    return {}


@route("joinedrooms", write=False)
def joinedrooms(req):
    return [{"room_jid": r["room_jid"], "password": r["password"]} for r in my_rooms(req.need()["uid"])]


@route("roomunread", write=False)
def roomunread(req):
    me = req.need()["uid"]
    room = room_of(req)
    msgs = room_archive(room)
    end = req.f.get("end_msg") or ""
    seen = next((i for i, m in enumerate(msgs) if end and end in (m["id"], m["key"])), -1)
    unread = [m for m in msgs[seen + 1:] if m["sender"] != me]
    last = msgs[-1] if msgs else {"time": 0, "message": ""}
    return {"room_jid": room["room_jid"], "unread_num": len(unread),
            "last_msg": {"time": last["time"], "message": last["message"]}}


@route("roomroam", write=False)
def roomroam(req):
    req.need()
    msgs = room_archive(room_of(req))[::-1]
    return [{"id": m["id"], "time": m["time"], "message": m["message"]} for m in page_of(msgs, req)]


# ---------------------------------------------------------------- orders and money
@route("servicetype", write=False)
def servicetype(req):
    req.need()
    return SEED["goods"]


@route("createorder")
def createorder(req):
    me = req.need()["uid"]
    goods = next((g for g in SEED["goods"] if g["goods_id"] == req.f.get("goods_id")), None)
    seller, buyer = req.f.get("seller_uid") or me, req.f.get("buyer_uid", "")  # the seller may be a doctor one chose
    if not goods or not user(seller) or not user(buyer):
        raise Fail("1001", "订单信息不完整")
    amount = "%.2f" % money(req.f.get("order_amount") or goods["price"])
    oid = new_id()
    S["orders"][oid] = {"order_id": oid, "goods_id": goods["goods_id"], "goods_name": goods["goods_name"],
                        "seller_uid": seller, "buyer_uid": buyer, "order_amount": amount, "note": req.f.get("note", ""),
                        "service_status": 1, "if_appeal": 0, "service_start_time": now(), "end_time": 0}
    # SendChargeMsgRequest: the charge reaches the patient's chat as a payment message (content type 8)
    xmpp_send(user(seller), buyer, "服务收费：%s %s元" % (goods["goods_name"], amount), 8)
    return {"order_id": oid}


@route("myorder", write=False)
def myorder(req):
    me = req.need()["uid"]
    status = int_(req.f.get("status"))
    out = []
    for o in sorted(S["orders"].values(), key=lambda o: -int(o["order_id"])):
        if me in (o["seller_uid"], o["buyer_uid"]) and status in (0, o["service_status"]):
            other = user(o["buyer_uid"] if o["seller_uid"] == me else o["seller_uid"])
            out.append({"order_id": o["order_id"], "realname": name_of(other), "user_photo_url": other["user_photo_url"],
                        "jid": "%s@%s" % (other["uid"], CFG.xmpp_domain), "birthday_num": other.get("birthday_num", ""),
                        "gender_name": other.get("gender_name", ""), "service_start_time": str(o["service_start_time"]),
                        "service_status": str(o["service_status"]),
                        "service_status_title": ORDER_STATUS[o["service_status"]], "if_appeal": o["if_appeal"],
                        "order_pay": {"key": "订单金额", "value": o["order_amount"]}})
    return page_of(out, req)


def order_of(req):
    o = S["orders"].get(req.f.get("order_id", ""))
    if not o or req.me["uid"] not in (o["seller_uid"], o["buyer_uid"]):
        raise Fail("1001", "订单不存在")
    return o


@route("orderdetail", write=False)
def orderdetail(req):
    req.need()
    o = order_of(req)
    b = user(o["buyer_uid"])
    fmt = lambda t: time.strftime("%Y-%m-%d %H:%M", time.localtime(t)) if t else ""
    return {"info": [{"title": "订单信息", "items": [
        {"key": "订单编号", "value": o["order_id"]}, {"key": "服务类型", "value": o["goods_name"]},
        {"key": "订单金额", "value": o["order_amount"]}, {"key": "订单状态", "value": ORDER_STATUS[o["service_status"]]},
        {"key": "开始时间", "value": fmt(o["service_start_time"])}, {"key": "结束时间", "value": fmt(o["end_time"])}]},
        {"title": "用户信息", "items": [{"key": "姓名", "value": name_of(b)}, {"key": "备注", "value": o["note"]}]}]}


@route("ordersendend")
def ordersendend(req):
    me = req.need()["uid"]
    o = order_of(req)
    if o["seller_uid"] != me or o["service_status"] != 1:
        raise Fail("1001", "订单不能结束")
    o.update(service_status=3, end_time=now())  # the app shows 待确定 after it: the patient confirms the end
    S["ledger"].append({"wealth_id": new_id(), "uid": me, "kind": 1, "amount": o["order_amount"],
                        "title": "%s收入" % o["goods_name"], "time": now()})
    return {}


def money(text):
    try:
        value = float(text)
    except (TypeError, ValueError):
        raise Fail("1001", "金额不正确")
    if value <= 0 or math.isinf(value) or math.isnan(value):
        raise Fail("1001", "金额不正确")
    return value


def balance(uid):
    return sum(float(l["amount"]) * (1 if l["kind"] == 1 else -1) for l in S["ledger"] if l["uid"] == uid)


@route("wealthhome", write=False)
def wealthhome(req):
    me = req.need()
    return {"account_name": me["account_name"], "residual_amount": "%.2f" % balance(me["uid"]),
            "pay_account": me["pay_account"]}


@route("wealthlist", write=False)
def wealthlist(req):
    me = req.need()["uid"]
    act = int_(req.f.get("act_type"))
    out = [{"wealth_id": l["wealth_id"], "amount": ("+" if l["kind"] == 1 else "-") + l["amount"], "title": l["title"],
            "time": str(l["time"])} for l in sorted(S["ledger"], key=lambda l: -int(l["wealth_id"]))
           if l["uid"] == me and act in (0, l["kind"])]
    return page_of(out, req)


@route("withdrawpage", write=False)
def withdrawpage(req):
    me = req.need()
    return {"allow_amount": "%.2f" % balance(me["uid"]),
            "Withraw_explain": "可提现金额为账户余额，提现将转入%s" % (me["pay_account"] or "您设置的提现账户")}


@route("dowithdraw")
def dowithdraw(req):
    me = req.need()
    amount = money(req.f.get("amount"))
    if not me["pay_account"] or amount > balance(me["uid"]) + 1e-9:
        raise Fail("3010", "提现需要客服处理", {
            "title": "提现失败", "jid": "",
            "body": "请先设置提现账户" if not me["pay_account"] else "提现金额超过可提现金额%.2f" % balance(me["uid"])})
    S["ledger"].append({"wealth_id": new_id(), "uid": me["uid"], "kind": 2, "amount": "%.2f" % amount,
                        "title": "提现到%s" % me["pay_account"], "time": now()})
    return {"residual_amount": "%.2f" % balance(me["uid"])}


@route("upwealthaccount")
def upwealthaccount(req):
    me = req.need()
    if not req.f.get("pay_account") or not req.f.get("account_name"):
        raise Fail("1001", "账户信息不完整")
    me.update(pay_account=req.f["pay_account"], account_name=req.f["account_name"],
              payment_way=req.f.get("payment_way", "1"))
    return {}


# ---------------------------------------------------------------- precise practice (demands and matches)
CRITERIA = (("dept_id", "科室", dept_name), ("job_title_id", "职称", lambda x: option_name("job_title", x)),
            ("profession_id", "专业", lambda x: option_name("profession", x)),
            ("education_level_id", "学历", lambda x: option_name("education_level", x)),
            ("working_life_id", "工作年限", lambda x: option_name("working_life", x)),
            ("people_scale_id", "规模", lambda x: option_name("people_scale", x)),
            ("hospital_level_id", "医院等级", lambda x: option_name("hospital_level", x)))


def wanted(d, key):
    v = d.get(key)
    return [str(x) for x in (v if isinstance(v, list) else [v])] if v not in (None, "", []) else []


def fits(d, u):
    """Does user u meet the criteria of demand d?"""
    if d.get("match_object") and int_(d["match_object"]) != u["account_type"]:
        return False
    for key, _, _ in CRITERIA:
        if wanted(d, key) and str(u.get(key, "")) not in wanted(d, key):
            return False
    cities = [a.get("area_id_city") for a in d.get("option_address") or []]
    return not cities or u.get("area_id_city") in cities


def matches(d):
    owner, out = user(d["uid"]), []
    for e in S["demands"].values():
        other = user(e["uid"])
        if e["uid"] != d["uid"] and e["status"] == 1 and fits(d, other) and fits(e, owner) and \
                (not d.get("match_type") or not e.get("match_type") or str(d["match_type"]) == str(e["match_type"])):
            out.append(e)
    return out


def labels(d):
    return [l.get("cooperation_name") or option_name("match_cooperation", l.get("cooperation_id"))
            for l in d.get("content_label") or []]


def result_string(found):
    return "已为您匹配到%d个结果" % len(found) if found else "暂无匹配结果"


@route("precisepost")
def precisepost(req):
    me = req.need()["uid"]
    body = req.json or {}
    if not body.get("content_label") and not body.get("content_describe"):
        raise Fail("1001", "请填写合作内容")
    mid = new_id()
    S["demands"][mid] = {k: v for k, v in body.items() if k != "token"} | \
        {"match_id": mid, "uid": me, "status": 1, "create_time": now()}
    return {"match_id": mid}


@route("preciselist", write=False)
def preciselist(req):
    me = req.need()["uid"]
    status = int_(req.f.get("status"), 1)
    out = []
    for d in sorted(S["demands"].values(), key=lambda d: -int(d["match_id"])):
        if d["uid"] == me and d["status"] == status:
            found = matches(d)
            out.append({"match_id": d["match_id"], "uid": me, "status": d["status"], "create_time": str(d["create_time"]),
                        "title_array": labels(d), "user_photo_array": [user(e["uid"])["user_photo_url"] for e in found],
                        "result_string": result_string(found), "match_object": int_(d.get("match_object")),
                        "match_type": int_(d.get("match_type"))})
    return page_of(out, req)


def demand_of(req, mine=True):
    d = S["demands"].get(req.f.get("match_id", ""))
    if not d or (mine and d["uid"] != req.me["uid"]):
        raise Fail("1001", "需求不存在")
    return d


@route("precisedetails", write=False)
def precisedetails(req):
    req.need()
    d = demand_of(req, mine=False)
    owner, found = user(d["uid"]), matches(d)
    option = [{"key": title, "value": "、".join(name(x) for x in wanted(d, key))} for key, title, name in CRITERIA
              if wanted(d, key)]
    if d.get("match_type"):
        option.insert(0, {"key": "合作类型", "value": option_name("cooperation_type", d["match_type"])})
    if d.get("option_address"):
        option.append({"key": "地区", "value": "、".join(area_name(a.get("area_id_city")) for a in d["option_address"])})
    option += [{"key": c.get("info_key", ""), "value": c.get("info_val", "")} for c in d.get("option_custom") or []]
    users = []
    for e in found:
        p = person(user(e["uid"]), req)
        users.append({k: p[k] for k in ("account_type", "jid", "uid", "realname", "dept_name", "job_title_name",
                                        "hospital_level_name", "user_photo_url", "area_name_city")} |
                     {"title_array": labels(e), "match_id": e["match_id"]})
    op = person(owner, req)
    return {"precise": {"base_info": [{"key": c.get("info_key", ""), "value": c.get("info_val", "")}
                                      for c in d.get("base_custom") or []],
                        "content": {"describe": d.get("content_describe", ""), "label": labels(d)},
                        "option": option,
                        "user_info": {k: op[k] for k in ("account_type", "jid", "uid", "realname", "job_title_name",
                                                         "user_photo_url")}},
            "result": {"result_string": result_string(found), "user_array": users}}


@route("precisechange")
def precisechange(req):
    req.need()
    d = demand_of(req)
    if int_(req.f.get("status")) not in (1, 2, 3):  # 3: deleted by its owner
        raise Fail("1001", "状态不正确")
    d["status"] = int_(req.f["status"])
    return {}


@route("preciselinkup")
def preciselinkup(req):
    me = req.need()["uid"]
    d, other = demand_of(req), S["demands"].get(req.f.get("to_match_id", ""))
    if not other or other["uid"] != req.f.get("to_uid", other["uid"]) or other not in matches(d):
        raise Fail("1001", "匹配不存在")
    S["linkups"].append({"uid": me, "match_id": d["match_id"], "to_match_id": other["match_id"],
                         "to_uid": other["uid"], "time": now()})
    return {"jid": "%s@%s" % (other["uid"], CFG.xmpp_domain)}


# ---------------------------------------------------------------- state and start
EMPTY = {"next_id": 10000, "users": {}, "tokens": {}, "sms": {}, "tags": {}, "user_tags": [], "posts": {}, "feeds": {},
         "likes": [], "comments": {}, "collects": [], "withouts": [], "shields": {}, "relations": [], "resume": {},
         "records": {}, "notices": {}, "visits": [], "rooms": {}, "orders": {}, "ledger": [], "demands": {},
         "linkups": [], "contacts": {}}


def save_state():
    tmp = os.path.join(CFG.data, "state.json.tmp")
    with open(tmp, "w", encoding="utf-8") as fh:
        json.dump(S, fh, ensure_ascii=False)
    os.replace(tmp, os.path.join(CFG.data, "state.json"))


def setting(name, default):
    try:
        text = open(CONFIG_XML, encoding="utf-8").read()
        return re.search(r'<string name="%s">([^<]*)</string>' % name, text).group(1)
    except (OSError, AttributeError):
        return default


def main():
    base_url = setting("base_url", "http://127.0.0.1:8686")
    ap = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    ap.add_argument("--port", type=int, default=urllib.parse.urlsplit(base_url).port or 8686)
    ap.add_argument("--data", default=None, help="folder for state.json and uploaded files (default: a temp dir)")
    ap.add_argument("--xmpp-host", default="127.0.0.1", help="openfire_ip given at login")
    ap.add_argument("--xmpp-domain", default="localhost")
    ap.add_argument("--xmpp-password", default=setting("xmpp_password", "zenmetro-im"))
    ap.add_argument("--prosody-cfg", default=os.path.join(ROOT, "prosody.cfg.lua"))
    ap.add_argument("--prosody-dir", default=os.environ.get("ZENMETRO_PROSODY_DIR", "/tmp/zenmetro-prosody"))
    ap.add_argument("--latest-version", default="", help="announce this newer app version (code 1901)")
    ap.add_argument("--max-upload", type=int, default=20 << 20, help="bytes per file before code 1606")
    ap.parse_args(namespace=CFG)
    CFG.data = CFG.data or tempfile.mkdtemp(prefix="zenmetro-backend-")
    CFG.files = os.path.join(CFG.data, "files")
    CFG.prosody_data = os.path.join(CFG.prosody_dir, "data")
    CFG.public_url = "http://127.0.0.1:%d" % CFG.port
    os.makedirs(CFG.files, exist_ok=True)
    SEED.update(json.load(open(os.path.join(ROOT, "seed.json"), encoding="utf-8")))
    state = os.path.join(CFG.data, "state.json")
    S.update(json.load(open(state, encoding="utf-8")) if os.path.exists(state) else json.loads(json.dumps(EMPTY)))
    for t in SEED["tags"]:
        tag_by_name(t["tag_name"], t["type"])
    publish(CFG.latest_version)
    save_state()
    server = ThreadingHTTPServer(("127.0.0.1", CFG.port), Handler)
    print("backend replacement on %s, data in %s" % (CFG.public_url, CFG.data), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
