// Plain line charts for the monitor screens' WebViews. createChart(title, params, points) draws one
// line per parameter (each on its own scale) over time; addPoint(points) appends live points. Once
// drawn it calls jsLoad.hideProgress(), which the app waits for.
var chart = null;
var COLORS = ['#ff0000', '#fb6ce1', '#7d03f9', '#ff8c00', '#00b050', '#0b94c7'];

function parse(v) { return typeof v === 'string' ? JSON.parse(v || '[]') : (v || []); }
function timeOf(p) { return Number(p.dataTime2 || p.dataTime || 0); }
function valueOf(p, code) {
  var v = p[code];
  if (v === undefined) v = p['f' + code];
  return v === undefined || v === null || v === '' || isNaN(Number(v)) ? null : Number(v);
}

function createChart(title, params, points) {
  chart = { title: title, params: parse(params), points: parse(points) };
  draw();
  if (window.jsLoad && window.jsLoad.hideProgress) window.jsLoad.hideProgress();
}

function addPoint(points) {
  if (!chart) return;
  chart.points = chart.points.concat(parse(points));
  draw();
}

function draw() {
  var c = document.getElementById('c'), w = c.width = window.innerWidth, h = c.height = window.innerHeight;
  var g = c.getContext('2d'), pts = chart.points, t0 = Infinity, t1 = -Infinity;
  g.clearRect(0, 0, w, h);
  g.font = '12px sans-serif';
  g.fillStyle = '#333';
  g.fillText(chart.title, 8, 16);
  pts.forEach(function (p) { var t = timeOf(p); t0 = Math.min(t0, t); t1 = Math.max(t1, t); });
  var left = 8, top = 24 + 16 * Math.ceil(chart.params.length / 2), right = w - 8, bottom = h - 20;
  g.strokeStyle = '#ccc';
  g.strokeRect(left, top, right - left, bottom - top);
  if (pts.length) {
    g.fillText(new Date(t0).toLocaleString(), left, h - 6);
    var end = new Date(t1).toLocaleString();
    g.fillText(end, right - g.measureText(end).width, h - 6);
  }
  chart.params.forEach(function (par, i) {
    var color = par.colorCode ? (par.colorCode.charAt(0) === '#' ? par.colorCode : '#' + par.colorCode) : COLORS[i % COLORS.length];
    var line = pts.map(function (p) { return [timeOf(p), valueOf(p, par.code)]; }).filter(function (q) { return q[1] !== null; });
    var min = Math.min.apply(null, line.map(function (q) { return q[1]; })), max = Math.max.apply(null, line.map(function (q) { return q[1]; }));
    g.fillStyle = color;
    g.fillText(par.name + (par.unit ? '(' + par.unit + ')' : '') + (line.length ? ': ' + line[line.length - 1][1] : ''), 8 + (i % 2) * w / 2, 36 + 16 * Math.floor(i / 2));
    g.strokeStyle = color;
    g.beginPath();
    line.forEach(function (q, j) {
      var x = left + (t1 > t0 ? (q[0] - t0) / (t1 - t0) : 0.5) * (right - left);
      var y = bottom - (max > min ? (q[1] - min) / (max - min) : 0.5) * (bottom - top);
      if (j) g.lineTo(x, y); else g.moveTo(x, y);
    });
    g.stroke();
  });
}
