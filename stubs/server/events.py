"""Events API stand-in (the soccer/sports events service cannot be reached here): banners,
leagues and events from data/events/events.json, events filtered by date range and league.

Every call needs the header X-Api-Key with one of the data's "api_keys"; others get 401.
An event's start is its "day" (offset from today, UTC) at its "time" (UTC), so the data stays
current. A relative playback_url is answered as an absolute URL on this server.
  GET /v1/banners
  GET /v1/leagues
  GET /v1/events?datestart=&dateend=[&leagueid=]   events starting in [datestart, dateend]
      (epoch seconds), of league leagueid when given, by start time; date_start in epoch seconds
"""
import time

import core

_data = core.load_json("events", "events.json")


def _checked(answer):
    def handle(query, body, request):
        if request.headers.get("X-Api-Key") not in _data["api_keys"]:
            return core.error(401, "Invalid API key")
        return 200, [_absolute(item, request) for item in answer(query)]
    return handle


def _absolute(item, request):
    url = item.get("playback_url")
    return dict(item, playback_url=request.base_url + url) if url and not url.startswith("http") else item


def _events(query):
    midnight = int(time.time()) // 86400 * 86400
    start, end, league = int(query["datestart"]), int(query["dateend"]), query.get("leagueid")
    found = []
    for event in _data["events"]:
        hours, minutes = map(int, event["time"].split(":"))
        date_start = midnight + event["day"] * 86400 + hours * 3600 + minutes * 60
        if start <= date_start <= end and (not league or str(event["league_id"]) == league):
            found.append(dict(event, date_start=date_start))
    return sorted(found, key=lambda e: e["date_start"])


def register(routes):
    routes[("GET", "/v1/banners")] = _checked(lambda query: _data["banners"])
    routes[("GET", "/v1/leagues")] = _checked(lambda query: _data["leagues"])
    routes[("GET", "/v1/events")] = _checked(_events)
