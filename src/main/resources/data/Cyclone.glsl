// Cyclone: a swirl about (midx, midy), in pixels, whose twist swings back and forth with time.
#define PROCESSING_TEXTURE_SHADER

uniform sampler2D texture;
uniform float time;

varying vec4 vertColor;
varying vec4 vertTexCoord;

uniform vec2 texOffset;
uniform float midx;
uniform float midy;

void main() {
  vec2 mid = vec2(midx, midy) * texOffset;
  vec2 d = vertTexCoord.st - mid;
  float angle = 6.0 * max(0.5 - length(d), 0.0) * (1.0 + 0.5 * sin(time));
  float c = cos(angle);
  float s = sin(angle);
  vec2 p = mid + vec2(c * d.x - s * d.y, s * d.x + c * d.y);
  gl_FragColor = texture2D(texture, p) * vertColor;
}
