# Stand-in for the app's own HTTP server (not available here): a small, real server over
# in-memory state loaded from seed.json, answering every URL of util.ApiClient (README.md lists
# them). Python 3 standard library only.
# Start: python3 stubs/server/server.py [--port N]   (default 8080, 0 = a free port; binds
# 127.0.0.1; prints "PORT <n>" once listening, then serves until killed).
import argparse
import email.parser
import email.policy
import json
import mimetypes
import os
import re
import shutil
import signal
import struct
import sys
import tempfile
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = tempfile.mkdtemp(prefix="stub-server-files-")
LOCK = threading.Lock()
TAG = re.compile(r"#(\w+)")


def tiny_png():
    """A valid 1x1 grey PNG."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 1, 1, 8, 0, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"\x00\x80")) + chunk(b"IEND", b""))


def write_file(name, data):
    with open(os.path.join(FILES, name), "wb") as f:
        f.write(data)


with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
    SEED = json.load(f)
USERS = {u["id"]: dict(u) for u in SEED["users"]}
FOLLOWS = {tuple(p) for p in SEED["follows"]}   # (follower, followed)
LIKES = {tuple(p) for p in SEED["likes"]}       # (user, video)
CATEGORIES = SEED["categories"]
LANGUAGES = SEED["languages"]
VIDEOS = [dict(v) for v in SEED["videos"]]
REPORTS = []
for u in USERS.values():
    write_file("avatar%d.png" % u["id"], tiny_png())
for v in VIDEOS:
    write_file("v%d.mp4" % v["id"], b"\x00\x00\x00\x18ftypmp42stub-video-%d" % v["id"])
    write_file("v%d.jpg" % v["id"], tiny_png())


def num(value, default=0):
    """The first whole number in value ("3", "_3", "_-1"), else default."""
    m = re.search(r"-?\d+", value or "")
    return int(m.group()) if m else default


def user_json(u):
    return {"id": u["id"], "name": u["name"], "avatar": "files/avatar%d.png" % u["id"],
            "key": u["key"], "token": u["token"]}


def video_json(v):
    return {"id": v["id"], "user": user_json(USERS[v["user"]]), "description": v["description"],
            "video": "files/v%d.mp4" % v["id"], "thumb": "files/v%d.jpg" % v["id"],
            "category": v["category"], "language": v["language"],
            "display_type": v["display_type"], "likes": sum(1 for l in LIKES if l[1] == v["id"])}


def tags_of(v):
    return {t.lower() for t in TAG.findall(v["description"])}


def authed(p):
    """The user whose id is p["id"] (or p["user_id"]) and whose key is p["key"], or None."""
    u = USERS.get(num(p.get("id", p.get("user_id"))))
    return u if u and p.get("key") == u["key"] else None


# ---- handlers: each takes the request's fields (dict of str, files as (filename, bytes)) ----

def explore(p):
    counts = {}
    for v in VIDEOS:
        for t in tags_of(v):
            counts[t] = counts.get(t, 0) + 1
    tags = sorted(counts.items(), key=lambda kv: (-kv[1], kv[0]))
    return {"tags": [{"tag": t, "count": n} for t, n in tags], "category": CATEGORIES}


def followers(p):
    uid = num(p.get("user_id"))
    return [user_json(USERS[a]) for a, b in sorted(FOLLOWS) if b == uid]


def followings(p):
    uid = num(p.get("user_id"))
    return [user_json(USERS[b]) for a, b in sorted(FOLLOWS) if a == uid]


def follow_status(p):
    pid, cid = num(p.get("user_id")), num(p.get("current_user_id"))
    values = [("follow", (cid, pid) in FOLLOWS),
              ("followers", sum(1 for f in FOLLOWS if f[1] == pid)),
              ("followings", sum(1 for f in FOLLOWS if f[0] == pid)),
              ("status", sum(1 for v in VIDEOS if v["user"] == pid))]
    return {"values": [{"name": n, "value": x} for n, x in values]}


def follow_toggle(p):
    pid, cid = num(p.get("user_id")), num(p.get("current_user_id"))
    if pid not in USERS or cid not in USERS or USERS[cid]["token"] != p.get("token"):
        return {"code": 401}
    pair = (cid, pid)
    if pair in FOLLOWS:
        FOLLOWS.discard(pair)
    else:
        FOLLOWS.add(pair)
    return {"code": 200, "follow": pair in FOLLOWS}


def report(p):
    if not p.get("email") or not p.get("message"):
        return {"code": "400"}
    REPORTS.append({"type": "user", "email": p["email"], "name": p.get("name", ""),
                    "message": p["message"]})
    return {"code": "200"}


def report_video(p):
    REPORTS.append({"type": "video", "video_id": num(p.get("video_id")),
                    "user_id": num(p.get("user_id"))})
    return {"code": 200}


def upload(p):
    u = authed(p)
    if not u:
        return {"code": 401}
    video, thumb = p.get("uploaded_file"), p.get("uploaded_file_thum")
    if not isinstance(video, tuple) or not isinstance(thumb, tuple):
        return {"code": 400}
    vid = max([v["id"] for v in VIDEOS] + [0]) + 1
    write_file("v%d.mp4" % vid, video[1])
    write_file("v%d.jpg" % vid, thumb[1])
    v = {"id": vid, "user": u["id"], "description": p.get("description") or p.get("title", ""),
         "category": num(p.get("categories")), "language": num(p.get("language")),
         "display_type": p.get("displayType") or "portrait"}
    VIDEOS.append(v)
    return {"code": 200, "video": video_json(v)}


def login(p):
    mail = (p.get("email") or "").strip()
    if not mail:
        return {"code": 400}
    for u in USERS.values():
        if u["email"].lower() == mail.lower():
            return user_json(u)
    uid = max(USERS) + 1
    USERS[uid] = {"id": uid, "name": mail.split("@")[0], "email": mail,
                  "key": "k%d" % uid, "token": "t%d" % uid}
    write_file("avatar%d.png" % uid, tiny_png())
    return user_json(USERS[uid])


def edit_user(p):
    u = authed(p)
    if not u:
        return {"code": 401}
    if p.get("name"):
        u["name"] = p["name"]
    return {"code": 200, "user": user_json(u)}


def videos(p):
    tab, uid, extra = num(p.get("from_tab")), num(p.get("user_id")), p.get("extra", "")
    keep = {
        3: lambda v: v["user"] == uid,
        4: lambda v: v["user"] == uid,
        5: lambda v: (uid, v["id"]) in LIKES,
        6: lambda v: (uid, v["user"]) in FOLLOWS,
        7: lambda v: v["category"] == num(extra, -1),
        8: lambda v: extra.lstrip("#").lower() in tags_of(v),
    }.get(tab, lambda v: True)
    return [video_json(v) for v in sorted(VIDEOS, key=lambda v: -v["id"]) if keep(v)]


def delete_video(p):
    u, vid = authed(p), num(p.get("video_id"))
    v = next((v for v in VIDEOS if v["id"] == vid), None)
    if not u or not v or v["user"] != u["id"]:
        return {"code": 401}
    VIDEOS.remove(v)
    LIKES.difference_update({l for l in LIKES if l[1] == vid})
    return {"code": 200}


def page(title):
    html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head>" \
           "<body><h1>%s</h1><p>%s of the app (stand-in page).</p></body></html>" % (title, title, title)
    return lambda p: ("text/html; charset=utf-8", html.encode("utf-8"))


ROUTES = {
    ("POST", "explore"): explore, ("GET", "followers"): followers,
    ("GET", "followings"): followings, ("GET", "follow_status"): follow_status,
    ("GET", "follow_toggle"): follow_toggle, ("POST", "report"): report,
    ("POST", "report_video"): report_video, ("GET", "reports"): lambda p: REPORTS,
    ("POST", "upload"): upload, ("GET", "categories"): lambda p: CATEGORIES,
    ("GET", "languages"): lambda p: LANGUAGES, ("POST", "login"): login,
    ("POST", "edit_user"): edit_user, ("GET", "videos"): videos,
    ("POST", "delete_video"): delete_video, ("GET", "terms"): page("Terms of use"),
    ("GET", "privacy"): page("Privacy policy"),
}


def parse_body(ctype, body):
    """Form fields of a POST body; multipart file parts become (filename, bytes)."""
    if ctype.startswith("multipart/form-data"):
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
        fields = {}
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            data = part.get_payload(decode=True) or b""
            filename = part.get_filename()
            fields[name] = (filename, data) if filename is not None else data.decode("utf-8")
        return fields
    return {k: v[0] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def handle_any(self, method):
        url = urlsplit(self.path)
        path = unquote(url.path).strip("/")
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if method == "POST":
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            params.update(parse_body(self.headers.get("Content-Type", ""), body))
        if method == "GET" and path.startswith("files/"):
            return self.send_file(path[len("files/"):])
        handler = ROUTES.get((method, path))
        if not handler:
            return self.answer(404, "application/json", b'{"code":404}')
        with LOCK:
            result = handler(params)
        if isinstance(result, tuple):
            return self.answer(200, *result)
        self.answer(200, "application/json; charset=utf-8", json.dumps(result).encode("utf-8"))

    def send_file(self, name):
        full = os.path.join(FILES, name)
        if not re.fullmatch(r"[A-Za-z0-9_-][A-Za-z0-9._-]*", name) or not os.path.isfile(full):
            return self.answer(404, "application/json", b'{"code":404}')
        with open(full, "rb") as f:
            data = f.read()
        self.answer(200, mimetypes.guess_type(name)[0] or "application/octet-stream", data)

    def answer(self, status, ctype, data):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8080)
    server = ThreadingHTTPServer(("127.0.0.1", ap.parse_args().port), Handler)
    print("PORT %d" % server.server_address[1], flush=True)
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    try:
        server.serve_forever()
    finally:
        shutil.rmtree(FILES, ignore_errors=True)
