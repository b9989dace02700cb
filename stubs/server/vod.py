"""VOD API stand-in (the real VOD API cannot be reached here), at the `vod_oms.api_url` the OMS
configuration names (<base>/vod/): OmsMediaManager's absolute /api/v7|v8/... paths on that host,
MediaApiRepository's paths under /vod/. Reads data/vod/media.json (genres, language filters,
media); every call needs the OMS login's access token (oms._authorized).

Rows ("collection"): "New releases" (newest first), "Popular" (most popular first), then one per
genre that has media; `limit` caps the number of rows. The dashboard has the first two only.
"""
import core
import oms

_data = core.load_json("vod", "media.json")


def _media(m):
    return {"id": m["id"], "title": m["title"], "created_at": m["created_at"]}


def _genre_rows():
    rows = []
    for genre in _data["genres"]:
        items = [_media(m) for m in _data["media"] if genre["id"] in m["genres"]]
        if items:
            rows.append({"title": genre["name"], "list": items, "genre": genre})
    return rows


def _category_rows():
    return [{"title": "New releases", "category": "new",
             "list": [_media(m) for m in sorted(_data["media"], key=lambda m: m["created_at"], reverse=True)]},
            {"title": "Popular", "category": "popular",
             "list": [_media(m) for m in sorted(_data["media"], key=lambda m: -m["popularity"])]}]


@oms._authorized
def recommendation(request, account):
    rows = _category_rows() + _genre_rows()
    try:
        limit = int(request.query.get("limit") or len(rows))
    except ValueError:
        return core.error(422, "limit must be a number.", oms.ERROR_VALIDATION)
    return 200, {"collection": rows[:limit]}


@oms._authorized
def dashboard(request, account):
    return 200, {"collection": _category_rows()}


@oms._authorized
def genre_rows(request, account):
    return 200, {"collection": _genre_rows()}


@oms._authorized
def genres(request, account):
    return 200, _data["genres"]


@oms._authorized
def filters(request, account):
    return 200, {"languages": _data["languages"]}


@oms._authorized
def detail(request, account):
    m = next((m for m in _data["media"] if str(m["id"]) == request.params["id"]), None)
    if m is None:
        return core.error(404, "Media not found.", oms.ERROR_NOT_FOUND)
    return 200, {"id": m["id"], "title": m["title"], "description": m["description"]}


def register(routes):
    for prefix in ("", "/vod"):
        routes[("GET", prefix + "/api/v8/filters")] = filters
        routes[("GET", prefix + "/api/v8/media/recommendation")] = recommendation
    routes[("GET", "/api/v8/genres")] = genre_rows
    routes[("GET", "/api/v7/media/dashboard")] = dashboard
    routes[("GET", "/api/v7/media/{id}/detail")] = detail
    routes[("GET", "/vod/api/v8/genres")] = genres
    routes[("GET", "/vod/api/v8/hello")] = oms.hello
