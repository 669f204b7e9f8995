# Stand-in for the app's backend (the real server can't be had here): answers
# POST /hi-doctor/test/201101 on 127.0.0.1. Usage: python3 stubs/server.py [port]
import json, sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path != "/hi-doctor/test/201101":
            return self.send_error(404)
        request = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or "{}")
        if request.get("apicode"):
            reply = {"retcode": 0, "msg": {"prompt": "ok"}, "data": request.get("args")}
        else:
            reply = {"retcode": 1, "msg": {"error": "apicode is missing"}}
        body = json.dumps(reply).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()
