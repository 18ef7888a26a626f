# Stands in for the app's own server, which is not part of this project: a small working
# replacement. Python 3 standard library only; state lives in memory, seed data in seed.json beside
# this file. Start: python3 stubs/server/server.py [--port 8080]   (binds 127.0.0.1)
# API: POST /api/<method>, multipart form field "param" = {"credentials":{...}} (see notes/contract.md).
# Also: POST /booking/transactions, GET|POST /payment/, GET /images/<name>.png, /stream/<id>.wav,
# /receipt/<id>.pdf, /page/<name>.
import argparse
import datetime
import email.parser
import html
import io
import json
import math
import os
import re
import struct
import sys
import threading
import time
import wave
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE = {"home": 8, "live": 3, "news": 4, "temples": 10, "reviews": 5}  # rows, rows, news items, temples, reviews
LIVE_WINDOW = 60  # seconds a liveCount call keeps its user counted as online


def load_seed():
    text = open(os.path.join(HERE, "seed.json"), encoding="utf-8").read()
    today = datetime.date.today()
    # "{today}" / "{today+N}" in seed dates become real dates, so today's aarti is always today
    text = re.sub(r"\{today([+-]\d+)?\}",
                  lambda m: (today + datetime.timedelta(days=int(m.group(1) or 0))).isoformat(), text)
    return json.loads(text)


SEED = load_seed()
LOCK = threading.Lock()
USERS = SEED["users"]
TEMPLES = {t["templeID"]: t for t in SEED["temples"]}          # share_count is kept here
CATEGORIES = SEED["categories"]
CITIES = {c["cityID"]: c for c in SEED["cities"]}
ADS = SEED["ads"]                                                # view_count is kept here
NEWS_CATS = {c["id"]: c for c in SEED["news_categories"]}
NEWS = {n["id"]: n for n in SEED["news"]}
FAVS = {u: set(v) for u, v in SEED["favourites"].items()}       # user id -> temple ids
REVIEWS = [dict(r, seq=i) for i, r in enumerate(SEED["reviews"])]
BOOKINGS = list(SEED["bookings"])
SHARES = {}      # (type, id) -> count
VIEWERS = {}     # temple id -> {user id: number of detail views}
LIVE = {}        # video id -> {viewer: last liveCount time}
REPORTS = []     # non-working video reports
VIDEOS = {v["id"]: t["templeID"] for t in SEED["temples"] for v in t["video_url"]}
BOOKING_KEYS = ["id", "UserId", "TempleId", "Fullname", "Mobile", "Email", "ProfilePic", "Address", "City", "State",
                "Country", "PinCode", "IsAarti", "aarti_amount", "IsPrasad", "temple_name", "prasad_amount", "IsSringar",
                "sringar_amount", "aarti_date", "aarti_timeslot", "aarti_on_behalf", "pdf_url", "total_amount", "pymnt_status"]


class ApiError(Exception):
    pass


def user(uid):
    return USERS.get(uid) if uid else None


def page_of(items, page, size):
    return items[(page - 1) * size: page * size], math.ceil(len(items) / size)


def int_page(c):
    try:
        page = int(c["page"])
    except ValueError:
        raise ApiError("page must be a number")
    if page < 1:
        raise ApiError("page starts at 1")
    return page


def ads_obj(ad_id):
    ad = ADS.get(ad_id)
    return {"id": ad_id, "image": ad["image"], "view_count": str(ad["view_count"])} if ad else None


def with_ads(obj):
    obj = dict(obj)
    if isinstance(obj.get("ads"), str):
        ads = ads_obj(obj["ads"])
        if ads:
            obj["ads"] = ads
        else:
            del obj["ads"]
    return obj


def temple_item(tid, extra=None):
    t = TEMPLES[tid]
    item = {"id": tid, "onclick": "Details", "reference": tid, "referencetype": "temple", "name": t["name"],
            "image": t["image"], "views_count": t["views"]}
    item.update({k: v for k, v in (extra or {}).items() if k != "temple"})
    return item


def news_item(n):
    return {"id": n["id"], "onclick": "NewsList", "reference": n["category"], "referencetype": "news", "name": n["name"],
            "message": n["message"], "channel": n["channel"], "post_date": n["post_date"], "image": n["image"]}


def news_sorted(cat=""):
    return sorted((n for n in NEWS.values() if not cat or n["category"] == cat), key=lambda n: n["post_date"], reverse=True)


def source_items(src, uid):
    kind, _, arg = src.partition(":")
    if kind == "favourites":
        return [{"temple": tid} for tid in TEMPLES if tid in FAVS.get(uid, ())]
    if kind == "category":
        cat, _, limit = arg.partition(":")
        ts = sorted((t for t in TEMPLES.values() if t["categoryID"] == cat), key=lambda t: -int(t["views"]))
        return [{"temple": t["templeID"]} for t in ts[:int(limit or 10)]]
    if kind == "news":
        return [news_item(n) for n in news_sorted()[:int(arg or 3)]]
    raise ValueError("unknown row source " + src)


def build_row(row, uid):
    row = dict(row)
    src = row.pop("source", None)
    items = source_items(src, uid) if src else row["data"]
    if src and not items:
        return None  # a computed row with nothing in it is left out
    row["data"] = [with_ads(temple_item(i["temple"], i) if "temple" in i else i) for i in items]
    return with_ads(row)


def feed(rows, page, size, uid, top=None):
    built = [r for r in (build_row(r, uid) for r in rows) if r]
    rows, total = page_of(built, page, size)
    if top and page == 1:
        rows = [top] + rows
    data = {"home": rows}
    if user(uid):
        u = user(uid)
        data["user"] = {"name": u["name"], "image": u["image"], "user_key": u["mobile"]}
    return {"success": 1, "data": data, "total_page": total}


def api_home(c, ctx):
    return feed(SEED["home"], int_page(c), PAGE_SIZE["home"], c["userID"])


def api_live(c, ctx):
    return feed(SEED["live_tv"], int_page(c), PAGE_SIZE["live"], c["userID"])


def api_news(c, ctx):
    page, cat = int_page(c), c["categoryID"]
    items, total = page_of(news_sorted(cat), page, PAGE_SIZE["news"]) if not cat or cat in NEWS_CATS else ([], 0)
    rows = {}  # one row per category on this page, newest first
    for n in items:
        rows.setdefault(n["category"], {"title": NEWS_CATS[n["category"]]["name"], "view": "N", "onclick": "NewsList",
                                        "reference": n["category"], "reference_type": "category", "data": []})["data"].append(news_item(n))
    rows = list(rows.values())
    top = {"title": "News Categories", "view": "News Categories", "onclick": "", "reference": cat, "reference_type": "",
           "data": [{"id": k, "onclick": "NewsList", "reference": k, "referencetype": "category", "name": v["name"],
                     "image": v["image"]} for k, v in NEWS_CATS.items()]}
    out = feed(rows, 1, max(len(rows), 1), c["userID"], top if page == 1 else None)
    out["total_page"] = total
    return out


def temple_obj(t, uid):
    cat = CATEGORIES.get(t["categoryID"], {})
    return {"templeID": t["templeID"], "mainCategoryID": cat.get("mainCategoryID", ""), "categoryID": t["categoryID"],
            "category": cat.get("name", ""), "name": t["name"], "title": CITIES[t["cityID"]]["name"], "image": t["image"],
            "timings": t["timings"], "views": t["views"], "favourite": "1" if t["templeID"] in FAVS.get(uid, ()) else "0"}


def api_temple_list(c, ctx):
    page, city, cat, main = int_page(c), c["cityID"], c["categoryID"], c["mainCategoryID"]
    if city:
        ts, view_type = [t for t in TEMPLES.values() if t["cityID"] == city], "L"
    elif cat:
        ts, view_type = [t for t in TEMPLES.values() if t["categoryID"] == cat], CATEGORIES.get(cat, {}).get("view_type", "L")
    else:  # neither city nor category: all temples of the main category
        ts = [t for t in TEMPLES.values() if CATEGORIES.get(t["categoryID"], {}).get("mainCategoryID") == main and main]
        view_type = "L"
    ts, total = page_of(ts, page, PAGE_SIZE["temples"])
    return {"success": 1, "data": {"temples": [temple_obj(t, c["userID"]) for t in ts], "view_type": view_type}, "total_page": total}


def api_favourite(c, ctx):
    uid, tid, fav = c["userID"], c["templeID"], c["isFavourite"]
    if not user(uid):
        raise ApiError("Please sign in to keep favourites")
    if tid not in TEMPLES:
        raise ApiError("Temple not found")
    if fav not in ("0", "1"):
        raise ApiError("isFavourite must be 1 or 0")
    favs = FAVS.setdefault(uid, set())
    if fav == "1":
        favs.add(tid)
        return {"success": 1, "message": "Added to favourites"}
    favs.discard(tid)
    return {"success": 1, "message": "Removed from favourites"}


def api_city(c, ctx):
    used = {t["cityID"] for t in TEMPLES.values()}
    return {"success": 1, "data": [{"cityID": k, "name": v["name"], "image": v["image"]} for k, v in CITIES.items() if k in used]}


def api_radio(c, ctx):
    return {"success": 1, "data": [dict(r, url="{base}/stream/%s.wav" % r["id"]) for r in SEED["radios"]]}


def api_share(c, ctx):
    kind, id_ = c["type"], c["id"]
    if kind not in ("1", "2", "3"):
        raise ApiError("type must be 1, 2 or 3")
    if kind == "1" and id_ not in NEWS:
        raise ApiError("News item not found")
    if kind == "3":
        if id_ not in TEMPLES:
            raise ApiError("Temple not found")
        TEMPLES[id_]["share_count"] += 1
    SHARES[(kind, id_)] = SHARES.get((kind, id_), 0) + 1
    return {"success": 1}


def api_ads(c, ctx):
    if c["advertisementid"] not in ADS:
        raise ApiError("Advertisement not found")
    ADS[c["advertisementid"]]["view_count"] += 1
    return {"success": 1}


def booking_total(b):
    return sum(int(b[a]) for f, a in (("IsAarti", "aarti_amount"), ("IsPrasad", "prasad_amount"),
                                      ("IsSringar", "sringar_amount")) if b[f] == "1")


def pick(b, keys):
    return {k: b[k] for k in keys}


def api_detail(c, ctx):
    uid, tid = c["userID"], c["templeID"]
    t = TEMPLES.get(tid)
    if not t:
        raise ApiError("Temple not found")
    if user(uid):
        seen = VIEWERS.setdefault(tid, {})
        seen[uid] = seen.get(uid, 0) + 1
    cat = CATEGORIES.get(t["categoryID"], {})
    details = {"templeID": tid, "mainCategory": cat.get("mainCategoryID", ""), "categoryID": t["categoryID"],
               "category": cat.get("name", ""), "name": t["name"], "booking": t["booking"], "image": t["image"],
               "latitude": t["latitude"], "longitude": t["longitude"], "city": CITIES[t["cityID"]]["name"],
               "favourite": "1" if tid in FAVS.get(uid, ()) else "0", "other_schedule": t["other_schedule"],
               "views": t["views"], "share_count": t["share_count"],
               "review_count": sum(1 for r in REVIEWS if r["templeID"] == tid),
               "favourite_count": sum(1 for f in FAVS.values() if tid in f),
               "message": t["message"], "common_audio": t["common_audio"], "data": t["data"]}
    viewers = sorted(VIEWERS.get(tid, {}).items(), key=lambda kv: -kv[1])
    most = [{"id": u, "name": USERS[u]["name"], "image": USERS[u]["image"]} for u, _ in viewers] + t["most_viewed_user"]
    today = datetime.date.today().isoformat()
    mine = [b for b in BOOKINGS if b["TempleId"] == tid]
    paid = [b for b in mine if b["pymnt_status"] == "paid"]  # unpaid bookings are not announced to others
    show = ["Fullname", "ProfilePic", "IsAarti", "IsPrasad", "IsSringar"]
    todays = [dict(pick(b, show + ["aarti_on_behalf", "aarti_timeslot"]),
                   expiry_time="%s %s:00" % (today, b["aarti_timeslot"].split("-")[-1]))
              for b in paid if b["aarti_date"] == today]
    upcoming = [pick(b, show + ["aarti_date"]) for b in sorted(paid, key=lambda b: b["aarti_date"]) if b["aarti_date"] > today]
    my = [dict(pick(b, show + ["aarti_date", "City", "aarti_timeslot", "aarti_on_behalf"]),
               message="Payment received" if b["pymnt_status"] == "paid" else "Payment pending")
          for b in sorted(mine, key=lambda b: b["aarti_date"], reverse=True) if uid and b["UserId"] == uid]
    data = {"isGIF": t["isGIF"], "templeDetails": details, "gallery": t["gallery"], "trustee": t["trustee"],
            "most_viewed_user": most[:10], "video_url": t["video_url"],
            "Reminders": t.get("Reminders", {"title": "Reminders", "is_reminder": "0", "data": []}),
            "banners": t["banners"], "todays_aarti": todays, "upcoming": upcoming, "my_booking": my}
    return {"success": 1, "data": data}


def api_reviews(c, ctx):
    page, tid = int_page(c), c["templeID"]
    if tid not in TEMPLES:
        raise ApiError("Temple not found")
    rs = sorted((r for r in REVIEWS if r["templeID"] == tid), key=lambda r: (r["date"], r["seq"]), reverse=True)
    rs, total = page_of(rs, page, PAGE_SIZE["reviews"])
    return {"success": 1, "data": {"reviews": [pick(r, ["date", "message", "name"]) for r in rs]}, "total_page": total}


def api_write_review(c, ctx):
    u, tid, msg = user(c["userID"]), c["templeID"], c["message"].strip()
    if not u:
        raise ApiError("Please sign in to write a review")
    if tid not in TEMPLES:
        raise ApiError("Temple not found")
    if not msg:
        raise ApiError("The review is empty")
    REVIEWS.append({"templeID": tid, "name": u["name"], "message": msg, "userID": c["userID"], "seq": len(REVIEWS),
                    "date": datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")})
    return {"success": 1, "data": u["name"]}


def api_status(c, ctx):
    if c["video_id"] not in VIDEOS:
        raise ApiError("Video not found")
    REPORTS.append({"user_id": c["user_id"], "video_id": c["video_id"], "temple_id": VIDEOS[c["video_id"]],
                    "reason": c["reason"], "time": time.time()})
    print("video report: %r" % REPORTS[-1], file=sys.stderr)
    return {"success": 1}


def api_live_count(c, ctx):
    vid = c["video_id"]
    if VIDEOS.get(vid) != c["temple_id"]:
        raise ApiError("Video not found for this temple")
    now = time.time()
    seen = LIVE.setdefault(vid, {})
    seen[c["userid"] or "guest@" + ctx["ip"]] = now
    for k in [k for k, t in seen.items() if now - t > LIVE_WINDOW]:
        del seen[k]
    return {"success": 1, "User online": str(len(seen))}


API = {  # method: (credential keys, handler)
    "getHomeData": (["userID", "page"], api_home),
    "getLiveTv": (["userID", "page"], api_live),
    "getNews": (["userID", "page", "categoryID"], api_news),
    "getTempleList": (["userID", "cityID", "mainCategoryID", "categoryID", "page"], api_temple_list),
    "addRemoveFavourite": (["userID", "templeID", "isFavourite"], api_favourite),
    "getCity": (["userID"], api_city),
    "getRadioList": (["userID"], api_radio),
    "shareCount": (["user_id", "id", "type"], api_share),
    "increaseAdsCount": (["userid", "advertisementid"], api_ads),
    "getTempleDetail": (["userID", "templeID"], api_detail),
    "getReview": (["templeID", "page"], api_reviews),
    "writeReview": (["userID", "templeID", "message"], api_write_review),
    "templeStatus": (["user_id", "video_id", "reason"], api_status),
    "liveCount": (["userid", "video_id", "temple_id"], api_live_count),
}


def booking_out(b):
    t = TEMPLES.get(b["TempleId"], {})
    return {k: str(b.get(k, "")) for k in BOOKING_KEYS} | {"temple_name": t.get("name", ""), "total_amount": str(booking_total(b))}


# ---- generated media ----------------------------------------------------------------------------
def png(name, size=48):
    h = zlib.crc32(name.encode())
    rgb = bytes(64 + (h >> s) % 160 for s in (16, 8, 0))
    raw = (b"\x00" + rgb * size) * size

    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def wav(ident, seconds=2.0, rate=8000):
    freq = 220 + zlib.crc32(ident.encode()) % 440
    n = int(seconds * rate)
    fade = rate // 20
    samples = [int(12000 * min(1, i / fade, (n - i) / fade) * math.sin(2 * math.pi * freq * i / rate)) for i in range(n)]
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(struct.pack("<%dh" % n, *samples))
    return buf.getvalue()


def pdf(lines):
    esc = [l.encode("latin-1", "replace").replace(b"\\", b"\\\\").replace(b"(", b"\\(").replace(b")", b"\\)") for l in lines]
    text = b"BT /F1 12 Tf 40 380 Td 18 TL " + b" ".join(b"(" + l + b") Tj T*" for l in esc) + b" ET"
    objs = [b"<< /Type /Catalog /Pages 2 0 R >>", b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 420] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            b"<< /Length %d >>\nstream\n" % len(text) + text + b"\nendstream",
            b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = b"%PDF-1.4\n", []
    for i, o in enumerate(objs, 1):
        offsets.append(len(out))
        out += b"%d 0 obj\n" % i + o + b"\nendobj\n"
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1) + b"".join(b"%010d 00000 n \n" % o for o in offsets)
    return out + b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)


def receipt(b):
    o = booking_out(b)
    services = ", ".join(s for s, f in (("Aarti", "IsAarti"), ("Prasad", "IsPrasad"), ("Sringar", "IsSringar")) if o[f] == "1")
    return pdf(["Booking receipt #" + o["id"], "", "Temple: " + o["temple_name"], "Name: " + o["Fullname"],
                "Mobile: " + o["Mobile"], "Date: %s  %s" % (o["aarti_date"], o["aarti_timeslot"]), "Services: " + services,
                "On behalf of: " + (o["aarti_on_behalf"] or "-"), "Total: Rs. " + o["total_amount"], "Payment: " + o["pymnt_status"]])


# ---- payment page -------------------------------------------------------------------------------
def page_html(title, body, status=200):
    return status, ("<!doctype html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                    "<title>%s</title></head><body style='font-family:sans-serif;margin:16px'><h2>%s</h2>%s</body></html>"
                    % (html.escape(title), html.escape(title), body))


def payment_form(t, uid, v, error=""):
    e = lambda k, d="": html.escape(v.get(k, d), quote=True)
    tomorrow = (datetime.date.today() + datetime.timedelta(days=1)).isoformat()
    slots = "".join("<option%s>%s</option>" % (" selected" if s == v.get("aarti_timeslot") else "", s) for s in t["slots"])
    boxes = "".join("<label><input type='checkbox' name='%s' value='1'%s> %s (Rs. %s)</label><br>"
                    % (f, " checked" if v.get(f) == "1" else "", label, t["prices"][p])
                    for f, label, p in (("IsAarti", "Aarti", "aarti"), ("IsPrasad", "Prasad", "prasad"), ("IsSringar", "Sringar", "sringar")))
    body = ("<p style='color:#b00'>%s</p>" % html.escape(error) if error else "") + (
        "<form method='post' action='/payment/'>"
        "<input type='hidden' name='temple' value='%s'><input type='hidden' name='user_id' value='%s'>"
        "<input type='hidden' name='from' value='%s'>"
        "<p>Name<br><input name='fullname' value='%s' required></p>"
        "<p>Mobile<br><input name='mobile' type='tel' value='%s' required></p>"
        "<p>Date<br><input name='aarti_date' type='date' min='%s' value='%s' required></p>"
        "<p>Time slot<br><select name='aarti_timeslot'>%s</select></p><p>%s</p>"
        "<p>On behalf of<br><input name='aarti_on_behalf' value='%s'></p>"
        "<p>City<br><input name='city' value='%s'></p>"
        "<p>Photo<br><input type='file' name='photo' accept='image/*'></p>"
        "<p><button type='submit'>Book now</button></p></form>"
        % (e("temple"), e("user_id"), e("from"), e("fullname"), e("mobile"), datetime.date.today().isoformat(),
           e("aarti_date", tomorrow), slots, boxes, e("aarti_on_behalf"), e("city")))
    return page_html("Book at " + t["name"], body, 400 if error else 200)


def payment_check(v):
    t, u = TEMPLES.get(v.get("temple", "")), user(v.get("user_id", ""))
    if not t:
        return None, page_html("Temple not found", "<p>No such temple.</p>", 404)
    if t["booking"] != "1":
        return None, page_html(t["name"], "<p>Online booking is not open for this temple.</p>", 403)
    if not u:
        return None, page_html(t["name"], "<p>Please sign in to book.</p>", 403)
    return t, None


def payment_get(q):
    t, err = payment_check(q)
    if err:
        return err
    u = USERS[q["user_id"]]
    return payment_form(t, q["user_id"], dict(q, fullname=u["name"], mobile=u["mobile"]))


def payment_post(v):
    t, err = payment_check(v)
    if err:
        return err
    try:
        day = datetime.date.fromisoformat(v.get("aarti_date", ""))
    except ValueError:
        day = None
    problem = ("Please enter your name" if not v.get("fullname", "").strip() else
               "Please enter a valid mobile number" if not re.fullmatch(r"\+?[0-9 ]{7,15}", v.get("mobile", "").strip()) else
               "Please choose a date from today on" if not day or day < datetime.date.today() else
               "Please choose a time slot" if v.get("aarti_timeslot") not in t["slots"] else
               "Please choose aarti, prasad or sringar" if not any(v.get(f) == "1" for f in ("IsAarti", "IsPrasad", "IsSringar")) else "")
    if problem:
        return payment_form(t, v["user_id"], v, problem)
    uid = v["user_id"]
    b = {"id": str(max([int(x["id"]) for x in BOOKINGS] + [0]) + 1), "UserId": uid, "TempleId": t["templeID"],
         "Fullname": v["fullname"].strip(), "Mobile": v["mobile"].strip(), "Email": "", "ProfilePic": USERS[uid]["image"],
         "Address": "", "City": v.get("city", "").strip(), "State": "", "Country": "", "PinCode": "",
         "IsAarti": v.get("IsAarti", "0"), "aarti_amount": t["prices"]["aarti"], "IsPrasad": v.get("IsPrasad", "0"),
         "prasad_amount": t["prices"]["prasad"], "IsSringar": v.get("IsSringar", "0"), "sringar_amount": t["prices"]["sringar"],
         "aarti_date": day.isoformat(), "aarti_timeslot": v["aarti_timeslot"], "aarti_on_behalf": v.get("aarti_on_behalf", "").strip(),
         "pdf_url": "", "pymnt_status": "unpaid"}  # payment is a separate billing service: never marked paid here
    BOOKINGS.append(b)
    return page_html("Booking saved", "<p>Booking #%s at %s on %s (%s) is saved. Total Rs. %d, payment status: unpaid.</p>"
                     "<script>if (window.app) { app.webviewToApp(); }</script>"
                     % (b["id"], html.escape(t["name"]), b["aarti_date"], html.escape(b["aarti_timeslot"]), booking_total(b)))


# ---- HTTP ---------------------------------------------------------------------------------------
def parse_form(ctype, body):
    """Fields of a form-urlencoded or multipart/form-data body (file parts give their file name)."""
    if ctype.startswith("multipart/form-data"):
        msg = email.parser.BytesParser().parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
        fields = {}
        for part in msg.get_payload() if msg.is_multipart() else []:
            name = part.get_param("name", header="content-disposition")
            if name:
                fields[name] = part.get_filename() or part.get_payload(decode=True).decode("utf-8", "replace")
        return fields
    return {k: v[0] for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()}


class Handler(BaseHTTPRequestHandler):
    server_version = "BridazoStub/1.0"

    def base(self):
        return "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])

    def send(self, status, body, ctype):
        if isinstance(body, str):
            body = body.replace("{base}", self.base()).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj, status=200):
        self.send(status, json.dumps(obj, ensure_ascii=False), "application/json; charset=utf-8")

    def send_page(self, result):
        self.send(result[0], result[1], "text/html; charset=utf-8")

    def form(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        return parse_form(self.headers.get("Content-Type", ""), body)

    def do_GET(self):
        url = urlsplit(self.path)
        path, q = url.path, {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        m = re.fullmatch(r"/(images|stream|receipt)/([\w.-]+)\.(png|wav|pdf)", path)
        with LOCK:
            if m and (m[1], m[3]) == ("images", "png"):
                return self.send(200, png(m[2]), "image/png")
            if m and (m[1], m[3]) == ("stream", "wav"):
                return self.send(200, wav(m[2]), "audio/wav")
            if m and (m[1], m[3]) == ("receipt", "pdf"):
                b = next((b for b in BOOKINGS if b["id"] == m[2] and b["pdf_url"]), None)
                return self.send(200, receipt(b), "application/pdf") if b else self.send_page(page_html("Not found", "", 404))
            if path.rstrip("/") == "/payment":
                return self.send_page(payment_get(q))
            p = SEED["pages"].get(path[len("/page/"):]) if path.startswith("/page/") else None
            if p:
                return self.send_page(page_html(p["title"], "<p>%s</p>" % html.escape(p["body"])))
        self.send_page(page_html("Not found", "<p>%s</p>" % html.escape(path), 404))

    def do_POST(self):
        path = urlsplit(self.path).path
        if path.startswith("/api/"):
            return self.api(path[len("/api/"):].strip("/"))
        fields = self.form()
        with LOCK:
            if path.rstrip("/") == "/payment":
                return self.send_page(payment_post(fields))
            if path == "/booking/transactions":
                missing = [k for k in ("user_id", "key") if not fields.get(k)]
                if missing:
                    return self.send_json({"error": "1", "message": "Missing " + ", ".join(missing)})
                uid = fields["user_id"]
                mine = [b for b in BOOKINGS if user(uid) and b["UserId"] == uid]
                return self.send_json({"error": "0", "data": [booking_out(b) for b in sorted(mine, key=lambda b: -int(b["id"]))]})
        self.send_json({"success": 0, "message": "Not found"}, 404)

    def api(self, method):
        if method not in API:
            self.form()
            return self.send_json({"success": 0, "message": "Unknown method " + method}, 404)
        keys, handler = API[method]
        try:
            param = self.form().get("param")
            if param is None:
                raise ApiError("Missing form field param")
            try:
                cred = json.loads(param).get("credentials")
            except (ValueError, AttributeError):
                raise ApiError("param is not JSON")
            if not isinstance(cred, dict):
                raise ApiError("Missing credentials")
            missing = [k for k in keys if k not in cred]
            if missing:
                raise ApiError("Missing in credentials: " + ", ".join(missing))
            cred = {k: "" if cred[k] is None else str(cred[k]) for k in keys}
            with LOCK:
                out = handler(cred, {"ip": self.client_address[0]})
        except ApiError as e:
            out = {"success": 0, "message": str(e)}
        self.send_json(out)


def main():
    ap = argparse.ArgumentParser(description="Small working replacement of the app's server")
    ap.add_argument("--port", type=int, default=8080)
    ap.add_argument("--host", default="127.0.0.1")
    args = ap.parse_args()
    srv = ThreadingHTTPServer((args.host, args.port), Handler)
    print("serving on http://%s:%d" % (args.host, args.port), file=sys.stderr)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
