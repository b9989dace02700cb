#!/usr/bin/env python3
"""Server stand-in for the app's backends (OMS middleware and the services that register here),
plain HTTP on 127.0.0.1, Python 3 standard library only.

Start:  python3 stubs/server/server.py [port]      (port: argument, else $STUB_PORT, else 8099)
        $STUB_DATA_DIR replaces stubs/server/data (the data files read at start).

Route modules: each name in ROUTE_MODULES is a module of this folder with `register(routes)`.
`routes` is a dict keyed by (METHOD, path); a path may hold {name} segments
("/api/v1/channels/{id}/play"). Its value is a handler called as
    handler(query, body)            or, when it takes a third parameter,
    handler(query, body, request)   (core.Request: headers, params, base_url, json(), ...)
query is a dict (first value of each name), body the request bytes. A handler answers
(status, value): value is JSON-encoded, or a core.FileReply to send a file. Exact paths are
matched before paths with {name} segments. Unknown routes answer 404 in the OMS error shape.
"""
import importlib
import inspect
import json
import os
import re
import shutil
import sys
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))

import core  # noqa: E402

ROUTE_MODULES = ["oms", "ads", "catchup", "billing", "events", "vod"]

_exact = {}
_patterns = []


def _load_routes():
    routes = {}
    for name in ROUTE_MODULES:
        importlib.import_module(name).register(routes)
    for (method, path), handler in routes.items():
        takes_request = len(inspect.signature(handler).parameters) >= 3
        if "{" in path:
            regex = re.compile("^" + re.sub(r"\{(\w+)\}", r"(?P<\1>[^/]+)", path) + "$")
            _patterns.append((method, regex, handler, takes_request))
        else:
            _exact[(method, path)] = (handler, takes_request)


class Handler(BaseHTTPRequestHandler):

    def _dispatch(self):
        parts = urlsplit(self.path)
        path = parts.path
        query = dict(parse_qsl(parts.query, keep_blank_values=True))
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        params = {}
        found = _exact.get((self.command, path))
        if found is None:
            for method, regex, handler, takes_request in _patterns:
                match = regex.match(path) if method == self.command else None
                if match:
                    found, params = (handler, takes_request), match.groupdict()
                    break
        if found is None:
            self._send(*core.error(404, "Not found: %s %s" % (self.command, path), 404))
            return
        handler, takes_request = found
        host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]
        try:
            if takes_request:
                request = core.Request(self.command, path, query, self.headers, body, params, "http://%s/" % host)
                status, value = handler(query, body, request)
            else:
                status, value = handler(query, body)
        except Exception:
            traceback.print_exc()
            status, value = core.error(500, "Server error")
        self._send(status, value)

    def _send(self, status, value):
        if isinstance(value, core.FileReply):
            if not os.path.isfile(value.path):
                status, value = core.error(404, "File not found")
            else:
                self.send_response(status)
                self.send_header("Content-Type", value.content_type)
                self.send_header("Content-Length", str(os.path.getsize(value.path)))
                self.end_headers()
                with open(value.path, "rb") as f:
                    shutil.copyfileobj(f, self.wfile)
                return
        data = json.dumps(value).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_DELETE = do_PATCH = _dispatch


def main():
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("STUB_PORT") or 8099)
    _load_routes()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("Server stand-in listening on http://127.0.0.1:%d/ (data: %s)" % (port, core.DATA_DIR), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
